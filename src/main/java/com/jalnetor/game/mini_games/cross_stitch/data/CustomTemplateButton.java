/*
 * An image button that can overlay a corner label and a centred progress readout on its normal
 * image. The constructor fetches both overlay textures and, when progress is shown, lays out the
 * percent text once. draw then paints the image, puts the label in the top-right corner and,
 * unless progress is "100", draws a box with the text centred on the button.
 */
package com.jalnetor.game.mini_games.cross_stitch.data;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.jalnetor.game.Assets;
import com.jalnetor.game.mini_games.cross_stitch.assets.Paths;

public class CustomTemplateButton extends ImageButton {

    private boolean showProgress;
    private String progress;
    private boolean showLabel;
    private Texture newLabelTexture;
    private Texture procentageBox;

    private BitmapFont font;
    private GlyphLayout glyphLayout;

    public CustomTemplateButton(Drawable imageUp, boolean showLabel, boolean showProgress, BitmapFont font, String progress) {
        super(imageUp);
        this.showLabel = showLabel;
        this.font = font;
        this.showProgress = showProgress;
        this.progress = progress;
        newLabelTexture = Assets.getTexture(Paths.NewLabelTexture);
        procentageBox = Assets.getTexture("mini_games/cross_stitch/hud/procenty_box.png");
        if (this.showProgress) {
            setText();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        super.draw(batch, parentAlpha);

        if (showLabel) {
            batch.draw(newLabelTexture, getX() + getWidth() - newLabelTexture.getWidth(), getY() + getHeight() - newLabelTexture.getHeight(), newLabelTexture.getWidth(), newLabelTexture.getHeight());
        }

        if (showProgress) {
            // progress is parsed on every frame, so it must be a whole-number string; a
            // non-numeric or null value throws here.
            if (Integer.valueOf(progress) != 100) {
                batch.draw(procentageBox, getX() + getWidth() / 2 - procentageBox.getWidth() / 2.0F, getY() + getHeight() / 2 - procentageBox.getHeight() / 2.0F, procentageBox.getWidth(), procentageBox.getHeight());
                // BitmapFont draws downward from the given y, so adding half the layout height
                // centres the text vertically.
                font.draw(batch, glyphLayout, getX() + getWidth() / 2 - glyphLayout.width / 2, getY() + getHeight() / 2 + glyphLayout.height / 2);
            }
        }
    }

    /**
     * Builds the layout from the current progress text, for example "42%"; draw relies on it
     * whenever showProgress is true.
     */
    public void setText() {
        glyphLayout = new GlyphLayout();
        glyphLayout.setText(font, progress + "%");
    }
}
