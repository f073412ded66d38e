/*
 * Turns fling gestures into four direction callbacks. The inner listener compares a fling's
 * horizontal and vertical speed, takes the faster axis, and calls the listener method matching
 * that axis's sign. The outer class only wraps that listener in a standard GestureDetector.
 */
package com.jalnetor.game.mini_games.snake;

import com.badlogic.gdx.input.GestureDetector;

public class SimpleDirectionGestureDetector extends GestureDetector {
        public interface DirectionListener {
            void onUp();
            void onDown();
            void onRight();
            void onLeft();
        }

        private static class DirectionGestureListener extends GestureAdapter {
            DirectionListener directionListener;

            public DirectionGestureListener(DirectionListener directionListener) {
                this.directionListener = directionListener;
            }

            @Override
            public boolean fling(float velocityX, float velocityY, int button) {
                // A tie counts as vertical; e.g. velocities (300, -500) give vertical, and the
                // negative y calls onUp.
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    if (velocityX > 0) {
                        directionListener.onRight();
                    } else {
                        directionListener.onLeft();
                    }
                } else {
                    // Fling velocity uses screen coordinates, where y grows downward, so positive
                    // y means a downward swipe.
                    if (velocityY > 0) {
                        directionListener.onDown();
                    } else {
                        directionListener.onUp();
                    }
                }
                return super.fling(velocityX, velocityY, button);
            }
        }

        public SimpleDirectionGestureDetector(DirectionListener directionListener) {
            super(new DirectionGestureListener(directionListener));
        }
}
