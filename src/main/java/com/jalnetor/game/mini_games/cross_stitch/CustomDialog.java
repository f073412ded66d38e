/*
 * Wraps libGDX's Dialog so that text, buttons and a dialog-wide listener can be added in one
 * chained expression, with each method returning this dialog.
 */
package com.jalnetor.game.mini_games.cross_stitch;

import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * A Dialog built in one chain: text, buttons that each run their own listener, and a listener on
 * the whole dialog.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(String title, Skin skin) {
        super(title, skin);
    }

    @Override
    public CustomDialog text(String text) {
        super.text(text);
        return this;
    }

    public CustomDialog button(String text, InputListener listener) {
        TextButton button = new TextButton(text, getSkin());
        button.addListener(listener);
        // Dialog's button(Button) also files the button in its button table with a null result
        // object, so a click runs Dialog's own result handling as well as the given listener.
        button(button);
        return this;
    }

    public CustomDialog addDialogListener(ClickListener listener) {
        addListener(listener);
        return this;
    }
}
