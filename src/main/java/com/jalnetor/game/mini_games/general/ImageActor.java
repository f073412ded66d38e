/*
 * Draws one texture from the shared asset cache, scaled and rotated about the actor's centre, with
 * an optional locked look. The locked look is a darkened copy of the texture plus a lock icon
 * drawn over it. The copy is built from the texture's pixmap, either eagerly in some constructors
 * or lazily on the first draw while locked. It is thrown away when the texture path changes, so
 * the next locked draw rebuilds it from the new texture.
 */
package com.jalnetor.game.mini_games.general;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;

public class ImageActor extends Actor implements Const {

    /**
     * The icon path can be replaced through setLockedIconTexture. The default points into the
     * puzzle_animals assets.
     */
    private String lockedIconTexture = "mini_games/puzzle_animals/icon_locked.png";
    /**
     * Null until first needed, and reset to null by setNewTexture.
     */
    private Texture textureLocked;
    private boolean isLocked;
    private String texturePath;

    public ImageActor(String texturePath, float x, float y) {
        this.texturePath = texturePath;
        setBounds(x, y, Assets.getTexture(texturePath).getWidth(), Assets.getTexture(texturePath).getHeight());
        setOrigin(getWidth() / 2f, getHeight() / 2f);
    }

    // Builds a copy of the texture with every non-transparent pixel darkened
    private void generateLockedTexture() {
        // The texture data must be prepared before consumePixmap can hand out its pixels.
        if (!Assets.getTexture(texturePath).getTextureData().isPrepared()) {
            Assets.getTexture(texturePath).getTextureData().prepare();
        }
        Pixmap pixmapWithItem = Assets.getTexture(texturePath).getTextureData().consumePixmap();
        for (int x = 0; x < pixmapWithItem.getWidth(); x++) {
            for (int y = 0; y < pixmapWithItem.getHeight(); y++) {
                // Only pixels whose RGBA8888 value is exactly zero are left alone, so even a black
                // pixel with any alpha gets recoloured.
                if (pixmapWithItem.getPixel(x, y) != 0) {
                    pixmapWithItem.drawPixel(x, y, Color.rgba8888(0f, 0f, 0f, 0.35f));
                }
            }
        }
        textureLocked = new Texture(pixmapWithItem);
        // The new Texture has already uploaded the pixels, so the pixmap is disposed straight
        // after.
        pixmapWithItem.dispose();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Skip drawing when the actor is off screen
        if (getY() > 1280f || getY() + getHeight() < 0 || getX() > 1280f || getX() + getWidth() < 0) {
            return;
        }
        Color color = getColor();
        if (color.a < 1) {
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        }

        batch.draw(Assets.getTexture(texturePath), getX(), getY(), getWidth() / 2f, getHeight() / 2f,
                getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation(), 0, 0,
                Assets.getTexture(texturePath).getWidth(), Assets.getTexture(texturePath).getHeight(), false, false);

        if (isLocked) {
            // Locking through setLocked or setNewTexture builds the overlay here, on the first
            // frame it is needed.
            if (textureLocked == null) {
                generateLockedTexture();
            }
            if (textureLocked != null) {
                // The overlay goes over the base texture with the same transform, so the unlocked
                // pixels show through darkened.
                batch.draw(textureLocked, getX(), getY(), getWidth() / 2f, getHeight() / 2f,
                        getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation(), 0, 0,
                        Assets.getTexture(texturePath).getWidth(), Assets.getTexture(texturePath).getHeight(), false, false);
            }
            // The icon is centred on the actor. Its half sizes use integer division, so an odd
            // width such as 65 gives 32.
            batch.draw(Assets.getTexture(lockedIconTexture), getX() + getWidth() / 2f - Assets.getTexture(lockedIconTexture).getWidth() / 2,
                    getY() + getHeight() / 2f - Assets.getTexture(lockedIconTexture).getHeight() / 2,
                    Assets.getTexture(lockedIconTexture).getWidth() / 2,
                    Assets.getTexture(lockedIconTexture).getHeight() / 2,
                    Assets.getTexture(lockedIconTexture).getWidth(),
                    Assets.getTexture(lockedIconTexture).getHeight(),
                    getScaleX(), getScaleY(), getRotation(), 0, 0, Assets.getTexture(lockedIconTexture).getWidth(),
                    Assets.getTexture(lockedIconTexture).getHeight(), false, false);
        }
        if (color.a < 1) {
            batch.setColor(color.r, color.g, color.b, 1f);
        }
    }

    public String getTexturePath() {
        return texturePath;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public void setLockedIconTexture(String lockedIconTexture) {
        this.lockedIconTexture = lockedIconTexture;
    }

    /**
     * Bounds are not changed, so the new texture is stretched to the old size. The locked copy is
     * dropped so it is rebuilt from the new texture.
     */
    public void setNewTexture(String texturePath) {
        this.texturePath = texturePath;
        if (textureLocked != null) {
            textureLocked.dispose();
            textureLocked = null;
        }
    }

    public ImageActor(String texturePath, float x, float y, boolean isLocked) {
        this.texturePath = texturePath;
        this.isLocked = isLocked;
        setBounds(x, y, Assets.getTexture(texturePath).getWidth(), Assets.getTexture(texturePath).getHeight());
        setOrigin(getWidth() / 2f, getHeight() / 2f);
        // Builds the overlay at once so the first draw does not pay for the pixel loop.
        if (isLocked) generateLockedTexture();
    }

    /**
     * With generateLockedTexture false, a locked actor builds its overlay lazily on its first
     * draw.
     */
    public ImageActor(String texturePath, float x, float y, float width, float height, boolean isLocked, boolean generateLockedTexture) {
        this.texturePath = texturePath;
        this.isLocked = isLocked;
        setBounds(x, y, width, height);
        setOrigin(getWidth() / 2f, getHeight() / 2f);
        if (generateLockedTexture) {
            Assets.getTexture(texturePath);
            if (isLocked) generateLockedTexture();
        }
    }

    /**
     * The size is explicit, so the texture is stretched to width and height.
     */
    public ImageActor(String texturePath, float x, float y, float width, float height) {
        this.texturePath = texturePath;
        setBounds(x, y, width, height);
        setOrigin(getWidth() / 2f, getHeight() / 2f);
    }
}
