/*
 * Builds an app-rating prompt from scene2d actors on a given stage and decides from stored
 * counters whether to reveal it. The prompt has a dimmed backdrop, a frame with title, icon and
 * five star buttons, a hidden feedback text area, and OK/Later or OK/Later/Never buttons. The
 * constructor builds everything hidden. show() reads the "Rate" preferences and either reveals the
 * dialog or detaches its actors. Tapping a star runs check(), which lights the stars and arms OK:
 * one to three stars expand the frame for written feedback, four or five route to the shop. Once
 * armed, OK, like Later, Never, the exit button and the backdrop, ends in hide().
 */
package com.jalnetor.game.mini_games.app_rater.rate;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.FocusListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.I18NBundle;
import com.jalnetor.game.Assets;
import com.jalnetor.game.mini_games.app_rater.rate.events.AppRaterFeedback;
import com.jalnetor.game.mini_games.app_rater.rate.events.AppRaterRate;
import com.jalnetor.game.mini_games.app_rater.rate.events.AppRaterShow;
import com.jalnetor.game.mini_games.app_rater.rate.events.EventRate;
import com.jalnetor.game.mini_games.app_rater.rate.events.FabricEvent;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import org.greenrobot.eventbus.EventBus;

/**
 * The static initializers below read Gdx.graphics and Gdx.app, so the class must first be loaded
 * after the libGDX application has started.
 */
public class RateDialog {
    private static final String FEEDBACK_BACKGROUND = "rate_dialog/feedback_background.png";
    private static final String STAR_CHECKED = "rate_dialog/star_checked.png";
    private static final String STAR_UNCHECKED = "rate_dialog/star_unchecked.png";
    private static final String BUTTON_THIN_INACTIVE = "rate_dialog/button_thin_inactive.png";
    private static final String BUTTON_WIDE_INACTIVE = "rate_dialog/button_wide_inactive.png";
    private static final String BUTTON_WIDE_ACTIVE = "rate_dialog/button_wide_active.png";
    private static final String BUTTON_THIN_ACTIVE = "rate_dialog/button_thin_active.png";
    private static final String BUTTON_THIN_NEVER = "rate_dialog/button_thin_never.png";
    private static final String BUTTON_EXIT = "rate_dialog/button_exit.png";
    private static final String BACKGROUND_BLACK_40 = "rate_dialog/background_black_40.png";
    private static final String SKIN = "rate_dialog/skin/skin.json";
    private static final String FONT_CALIBRI_BOLD = "rate_dialog/skin/skin_data/calibri_bold.ttf";
    private static final String GRAY = "rate_dialog/gray.png";
    private static final String ICON = "rate_dialog/ic_launcher.png";
    private static final String LOCALIZATION = "rate_dialog/lang/lang";
    /**
     * Virtual layout size: all coordinates below are in this 720x1280 space, where x 360 is the
     * horizontal centre and y 640 the vertical centre.
     */
    private static final int WIDTH = 720;
    private static final int HEIGHT = 1280;
    private static final int DIALOGS_WIDTH = 588;
    /**
     * Compared with PREF_TIMES_CALLED after show() has already incremented it, so at 1 the count
     * test passes whenever the stored count was not negative.
     */
    private static final int callsNumber = 1;
    /**
     * The constructor adds a Never button only when more than this many openings are stored, that
     * is from the fourth recorded opening on.
     */
    private static final int callsNumberToNeverButton = 3;
    private static final int iconSize = 96;
    /**
     * Screen aspect relative to 720x1280. For 1080x1920 it is 1080*1280/(1920*720) = 1. For
     * 1080x2160 it is about 0.889.
     */
    private static final float scallingFactor = (float)Gdx.graphics.getWidth() * HEIGHT  / ((float) Gdx.graphics.getHeight() * WIDTH);
    /**
     * Static, so it is shared by all instances: after one successful show(), later show() calls on
     * any instance detach their actors and return false.
     */
    private static boolean isActive;
    private static Preferences prefs = Gdx.app.getPreferences("Rate");
    private static final Color COLOR_GRAY = new Color(Color.valueOf("#646564"));
    private static final Color COLOR_BLUE = new Color(Color.valueOf("#14298a"));
    /**
     * Set by check() on the first low rating, so the frame expansion and both tweens run only once
     * per dialog.
     */
    private boolean isExpanded;
    private boolean isFromSettings;

    private Group group;
    private BitmapFont calibriBoldFontGray28, calibriBoldFontWhite28, calibriBoldFontBlue50;
    private ActorActiveBackground background;
    private ActorDialogBackground frameBackground;
    private ActorButton[] stars;
    private ActorImage textAreaBackground;
    private TextArea textArea;
    private Group buttonGroup;
    private ActorButtonWithText acceptButton;
    private static final String
            PREF_TIMES_OPENED = "pref_times_opened",
            PREF_LAST_OPENED_DAY = "pref_last_opened_day",
            PREF_TIMES_CALLED = "pref_times_called",
            PREF_DO_NOT_SHOW_AGAIN = "pref_do_not_show_again";

    private static final String
            LANG_RATE_US = "rateUs",
            LANG_RATE_BUTTON_LATER = "rateButtonLater",
            LANG_RATE_BUTTON_NEVER = "rateButtonNever",
            LANG_OK = "ok",
            LANG_TYPE_YOUR_OPINION = "typeYourOpinion";

    public RateDialog(boolean isFromSettings, Stage stage) {
        this.isFromSettings = isFromSettings;
        group = new Group();
        group.setVisible(false);
        I18NBundle localeBundle = I18NBundle.createBundle(Gdx.files.internal(LOCALIZATION), new Locale(Locale.getDefault().getLanguage()));
        String rateButtonLater = localeBundle.get(LANG_RATE_BUTTON_LATER);
        String rateUs = localeBundle.get(LANG_RATE_US);

        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal(FONT_CALIBRI_BOLD));
        FreeTypeFontParameter parameter = new FreeTypeFontParameter();

        // Glyphs baked into each generated font. Characters typed or localized outside this set
        // have no glyph in these fonts.
        String characters = "A\u0104BC\u0106DE\u0118FGHIJKL\u0141MN\u0143O\u00D3PQRS\u015ATUVWXYZ" +
                "\u017B\u0179" + "a\u0105bc\u0107de\u0119fghijkl\u0142mn\u0144o\u00f3pqrs\u015btuvwxyz\u017C\u017A" +
                "1234567890.,:;_!?\"+-*/()[]={}#%\u25BA'\u00e4\u00c4\u00fc\u00dc\u00df\u00cb\u00eb";

        parameter.characters = characters;
        parameter.minFilter = parameter.magFilter = Texture.TextureFilter.Linear;
        // The same parameter object is reused for all three fonts, so size stays 38 for gray and
        // white and is raised to 50 only before the blue font.
        parameter.size = 38;
        parameter.color = COLOR_GRAY;
        calibriBoldFontGray28 = generator.generateFont(parameter);
        parameter.color = Color.WHITE;
        calibriBoldFontWhite28 = generator.generateFont(parameter);
        parameter.color = COLOR_BLUE;
        parameter.size = 50;
        calibriBoldFontBlue50 = generator.generateFont(parameter);
        // The generator is no longer needed once the fonts exist. The fonts themselves stay owned
        // by this dialog until hide() disposes them.
        generator.dispose();
        // The height is divided by the aspect factor so the backdrop covers a taller screen. At
        // factor 0.889, 1280 becomes 1440.
        background = new ActorActiveBackground(BACKGROUND_BLACK_40, 0, 0, WIDTH, HEIGHT / scallingFactor, this::onLaterButton);

        // The backdrop is added before the group, so it draws beneath the dialog and catches taps
        // outside it as Later.
        stage.addActor(background);
        stage.addActor(group);
        // The frame is centred vertically on 640: with height 351 its y is 640 - 175.5 = 464.5.
        frameBackground = new ActorDialogBackground(66, 640 - 351 / 2f, DIALOGS_WIDTH, 351, 563, true);
        group.addActor(frameBackground);
        ActorText ratingText = new ActorText(frameBackground.getX(), frameBackground.getTop() - 68, frameBackground.getWidth(), 50, rateUs.toUpperCase(), calibriBoldFontBlue50, 1);
        group.addActor(ratingText);
        group.addActor(new ActorImage(ICON, 312, frameBackground.getTop() - 174));
        stars = new ActorButton[5];
        // Star x positions step by 68: 198, 266, 334, 402, 470.
        float xStar = 198;
        for (int i = 0; i < 5; ++i){
            // A per-iteration copy, because the lambda needs an effectively final index.
            int starNumber = i;
            stars[i] = new ActorButton(STAR_UNCHECKED, xStar, frameBackground.getTop() - 232, () -> this.check(starNumber));
            group.addActor(stars[i]);
            xStar += 68;
        }
        textAreaBackground = new ActorImage(GRAY, frameBackground.getX() + 40, frameBackground.getTop() - 654, frameBackground.getWidth() - 80, 360);
        textAreaBackground.setVisible(false);
        group.addActor(textAreaBackground);

        Skin skin = new Skin(Gdx.files.internal(SKIN));
        textArea = new TextArea("", skin);
        // The text area sits 10 units inside the gray background on the left and right, sharing
        // its bottom edge.
        textArea.setBounds(frameBackground.getX() + 50, frameBackground.getTop() - 654, frameBackground.getWidth() - 100, 350);
        textArea.setVisible(false);
        TextField.TextFieldStyle textFieldStyle = textArea.getStyle();
        textFieldStyle.font = calibriBoldFontGray28;
        textFieldStyle.fontColor = Color.GRAY;
        textFieldStyle.background = new TextureRegionDrawable(new TextureRegion(new Texture(FEEDBACK_BACKGROUND)));
        textArea.setStyle(textFieldStyle);
        // The localized prompt acts as placeholder text until the focus listener below clears it.
        textArea.setText(localeBundle.get(LANG_TYPE_YOUR_OPINION).toUpperCase());
        textArea.setMaxLength(190);
        // Clears the field on any keyboard focus change, which removes the placeholder before
        // typing.
        textArea.addListener(new FocusListener() {
            @Override
            public void keyboardFocusChanged(FocusEvent event, Actor actor, boolean focused) {
                super.keyboardFocusChanged(event, actor, focused);
                textArea.setText("");
            }
        });
        group.addActor(textArea);
        buttonGroup = new Group();
        group.addActor(buttonGroup);
        // Three button layouts: from settings, only a wide OK scaled 2x; otherwise OK and Later,
        // plus Never once enough openings are stored.
        if (isFromSettings){
            // OK starts with the inactive texture and a no-op action. check() swaps both when a
            // star is tapped.
            acceptButton = new ActorButtonWithText(BUTTON_WIDE_INACTIVE, 360 - Assets.getTexture(BUTTON_WIDE_INACTIVE).getWidth() / 2f, frameBackground.getY() - 30, localeBundle.get(LANG_OK).toUpperCase(), calibriBoldFontWhite28, () -> {} );
            acceptButton.setOrigin(acceptButton.getWidth() / 2, acceptButton.getHeight() / 2);
            acceptButton.setScale(2);
            buttonGroup.addActor(acceptButton);
        } else {
            // The count is read here before show() increments it. With 3 stored, this dialog gets
            // two buttons, show() stores 4, and the next dialog gets three.
            if (prefs.getInteger(PREF_TIMES_OPENED, 0) > callsNumberToNeverButton){
                acceptButton = new ActorButtonWithText(BUTTON_THIN_INACTIVE, 360 - Assets.getTexture(BUTTON_THIN_INACTIVE).getWidth() / 2f, frameBackground.getY() - 30, localeBundle.get(LANG_OK).toUpperCase(), calibriBoldFontWhite28, () -> {} );
                // Later sits 30 units left of OK and Never 30 units right, with OK centred on x
                // 360.
                ActorButtonWithText laterButton = new ActorButtonWithText(BUTTON_THIN_ACTIVE, acceptButton.getX() - Assets.getTexture(BUTTON_THIN_ACTIVE).getWidth() - 30, frameBackground.getY() - 30, rateButtonLater.toUpperCase(), calibriBoldFontWhite28, this::onLaterButton);
                ActorButtonWithText neverButton = new ActorButtonWithText(BUTTON_THIN_NEVER, acceptButton.getX() + Assets.getTexture(BUTTON_THIN_NEVER).getWidth() + 30, frameBackground.getY() - 30, localeBundle.get(LANG_RATE_BUTTON_NEVER).toUpperCase(), calibriBoldFontWhite28, () -> onNeverButton());
                buttonGroup.addActor(acceptButton);
                buttonGroup.addActor(laterButton);
                buttonGroup.addActor(neverButton);
            } else {
                // Without Never, OK starts 30 units right of centre and Later ends 30 units left
                // of it.
                acceptButton = new ActorButtonWithText(BUTTON_THIN_INACTIVE, 390, frameBackground.getY() - 30, localeBundle.get(LANG_OK).toUpperCase(), calibriBoldFontWhite28, () -> {} );
                ActorButtonWithText laterButton = new ActorButtonWithText(BUTTON_THIN_ACTIVE, 360 - Assets.getTexture(BUTTON_THIN_ACTIVE).getWidth() - 30, frameBackground.getY() - 30, rateButtonLater.toUpperCase(), calibriBoldFontWhite28, this::onLaterButton);
                buttonGroup.addActor(acceptButton);
                buttonGroup.addActor(laterButton);
            }
        }
        // The exit button is centred on the frame's top-right corner.
        group.addActor(new ActorButton(BUTTON_EXIT, frameBackground.getRight() - Assets.getTexture(BUTTON_EXIT).getWidth() / 2f, frameBackground.getTop() - Assets.getTexture(BUTTON_EXIT).getHeight() / 2f, Assets.getTexture(BUTTON_EXIT).getWidth(), Assets.getTexture(BUTTON_EXIT).getHeight(),this::onLaterButton));
    }

    /**
     * starsNumber is the zero-based star index. The rating passed on is starsNumber + 1, so
     * tapping the third star (index 2) checks indices 0 to 2 and sends 3.
     */
    private void check(int starsNumber){
        if (isFromSettings){
            acceptButton.setTexturePath(BUTTON_WIDE_ACTIVE);
        } else {
            acceptButton.setTexturePath(BUTTON_THIN_ACTIVE);
        }
        for (int i = 0; i < 5; ++i){
            // Stars above the tapped index are cleared, so a lower tap after a higher one
            // un-checks the extra stars.
            if (i > starsNumber){
                stars[i].setTexturePath(STAR_UNCHECKED);
            } else {
                stars[i].setTexturePath(STAR_CHECKED);
            }
        }
        // Indices 0 to 2 (ratings 1 to 3) collect written feedback; indices 3 and 4 (ratings 4 and
        // 5) go to the shop. Retapping only replaces OK's action.
        if (starsNumber < 3){
            acceptButton.setAction(() -> sendRateToUs(starsNumber + 1));
            if (!isExpanded){
                int frameExpanding = 400;
                frameBackground.expandDown(frameExpanding);
                // Slide the buttons down, then reveal the feedback area
                Timeline.createSequence()
                        .push(Tween.set(buttonGroup, 2).target(buttonGroup.getY()))
                        .push(Tween.to(buttonGroup, 2, 1).ease(TweenEquations.easeOutQuad).target(buttonGroup.getY() - frameExpanding))
                        .setCallback((type, source) -> {
                            textArea.setVisible(true);
                            textAreaBackground.setVisible(true);
                        })
                        .start(Assets.getTweenManager());
                // The whole dialog slides to y 215 in parallel with the button slide, making room
                // for the 400-unit expansion.
                Timeline.createSequence()
                        .push(Tween.set(group, 2).target(group.getY()))
                        .push(Tween.to(group, 2, 1).ease(TweenEquations.easeOutQuad).target(215))
                        .start(Assets.getTweenManager());
                isExpanded = true;
            }
        } else {
            acceptButton.setAction(() -> sendRateToShop(starsNumber + 1));
        }
    }

    private void onNeverButton(){
        // Flushed before hide(), so the flag is stored before the application exits.
        prefs.putBoolean(PREF_DO_NOT_SHOW_AGAIN, true).flush();
        hide();
    }

    private void sendRateToShop(int stars){
        EventBus.getDefault().post(new EventRate());
        EventBus.getDefault().post(new FabricEvent(FabricEvent.Groups.SETTINGS, "tap", "rate"));
        EventBus.getDefault().post(new AppRaterRate(stars));
        // The flag is cleared after a rating, undoing any earlier Never.
        prefs.putBoolean(PREF_DO_NOT_SHOW_AGAIN, false).flush();
        hide();
    }

    private void sendRateToUs(int stars){
        // Sends whatever the text area holds, which may still be the placeholder if it never
        // received focus.
        EventBus.getDefault().post(new AppRaterFeedback(stars, textArea.getText()));
        prefs.putBoolean(PREF_DO_NOT_SHOW_AGAIN, false).flush();
        hide();
    }

    /**
     * Reveals the dialog without the preference checks, and without updating counters or isActive.
     */
    public void forceShow(){
        background.setVisible(true);
        group.setVisible(true);
    }

    /**
     * Detaches both actors, disposes the three fonts, then exits the application, so no dialog
     * method is meant to run after it.
     */
    public void hide(){
        background.setVisible(false);
        group.setVisible(false);
        background.remove();
        group.remove();
        // A failure while disposing is only logged, so the exit below still runs.
        try {
            calibriBoldFontBlue50.dispose();
            calibriBoldFontWhite28.dispose();
            calibriBoldFontGray28.dispose();
        } catch (Exception e){
            Gdx.app.error("Dispose Error", e.getMessage(), e);
        }
        Gdx.app.exit();
    }

    public void onLaterButton(){
        hide();
    }

    /**
     * Returns true only when the dialog is revealed. Every false path detaches the actors from the
     * stage.
     */
    public boolean show(){
        if (isActive){
            background.remove();
            group.remove();
            return false;
        }
        // Only the day of month is stored, so the same day number in another month also counts as
        // already shown. The default 0 never matches, because days run from 1 to 31.
        int dayOfMonth = Calendar.getInstance(TimeZone.getDefault()).get(Calendar.DAY_OF_MONTH);
        // The call counter is incremented and flushed on every call, even when the dialog stays
        // hidden.
        prefs.putInteger(PREF_TIMES_CALLED, prefs.getInteger(PREF_TIMES_CALLED, 0) + 1).flush();
        if (prefs.getInteger(PREF_TIMES_CALLED, 0) >= callsNumber
                && !prefs.getBoolean(PREF_DO_NOT_SHOW_AGAIN, false)
                && dayOfMonth != prefs.getInteger(PREF_LAST_OPENED_DAY, 0)){
            background.setVisible(true);
            group.setVisible(true);
            isActive = true;
            prefs.putInteger(PREF_TIMES_CALLED, 0);
            prefs.putInteger(PREF_LAST_OPENED_DAY, dayOfMonth);
            // This flush also persists the two puts above, which were not flushed on their own.
            prefs.putInteger(PREF_TIMES_OPENED, prefs.getInteger(PREF_TIMES_OPENED, 0) + 1).flush();
            EventBus.getDefault().post(new AppRaterShow());
            return true;
        } else {
            // The actors are detached so a dialog that is not shown does not stay on the stage.
            background.remove();
            group.remove();
            return false;
        }
    }
}
