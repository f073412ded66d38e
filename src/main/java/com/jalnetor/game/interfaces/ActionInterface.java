/*
 * Callback contract for UI widgets, so each widget can run caller-supplied behaviour for each
 * input phase.
 */
package com.jalnetor.game.interfaces;

/**
 * Action run by buttons and dialogs: startAction on a click, the other two when a touch starts and
 * ends.
 */
public interface ActionInterface {

    public void startAction();

    public void startActionTouchDown();

    public void startActionTouchUp();
}
