/*
 * Implements a sliding-tile puzzle that cuts an asset image into a grid of pieces and lets the
 * user swap pieces by dragging. resetPuzzle loads the picture for currentFrame, builds the
 * shuffled pieces plus two lists of screen slots, and redraws. The slots depend on the view size,
 * so onSizeChanged triggers the first reset. activityServices must be set before any reset, since
 * resetPuzzle and checkFinal call it. onTouchEvent swaps the pieces under the down and up points,
 * then checkFinal reports a solved puzzle. After that, onDraw switches to gapless slots.
 */
package com.jalbeza.app.talking_baby2.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.tellato.android.common.tools.BitmapTools;
import com.jalbeza.app.talking_baby2.Const;
import com.jalbeza.app.talking_baby2.listeners.ActivityServices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PuzzleView extends View implements GestureDetector.OnGestureListener, Const
{
    /**
     * Grid size is changed through setLevel; the two values multiplied give the number of pieces.
     */
    int columns = 3;
    int rows = 2;

    /**
     * While true, onDraw uses gapless slots, so the picture appears whole.
     */
    boolean finished = false;

    private int screenHeight;
    private int screenWidth;

    String[] frames = {"puzzle/01.jpg",
            "puzzle/02.jpg",
            "puzzle/03.jpg",
            "puzzle/04.jpg",
            "puzzle/05.jpg",
            "puzzle/06.jpg",
            "puzzle/07.jpg",
            "puzzle/08.jpg",
            "puzzle/09.jpg",
            "puzzle/10.jpg",
            "puzzle/11.jpg",
            "puzzle/12.jpg",
            "puzzle/13.jpg",
            "puzzle/14.jpg",
            "puzzle/15.jpg",
            "puzzle/16.jpg",
            "puzzle/17.jpg",
            "puzzle/18.jpg",
            "puzzle/19.jpg",
            "puzzle/20.jpg",
    };

    int orientation[] = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1};

    int currentFrame = 0;
    private int viewWidth;
    private int viewHeight;

    /**
     * The source rectangles in the bitmap, in the order they are drawn; index i goes into slot i
     * of the destination lists.
     */
    List<Piece> puzzles = new ArrayList<Piece>();
    List<Piece> destinations = new ArrayList<Piece>();
    List<Piece> destinationFinished = new ArrayList<Piece>();
    protected Bitmap bitmapPuzzle;
    /**
     * Slot index picked on ACTION_DOWN, or null when nothing is picked.
     */
    Integer selectedPiece = null;
    ActivityServices activityServices;
    protected Context context;

    public PuzzleView(Context context) {
        super(context);
        this.context = context;
        initPuzzle();
    }

    public PuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPuzzle();
    }

    public PuzzleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPuzzle();
    }

    /**
     * Solved only when every piece's number equals its position; the first mismatch stops the
     * scan. An empty list yields false. On success it notifies activityServices before returning.
     */
    private boolean checkFinal()
    {
        boolean finished = false;
        for (int index = 0; index < puzzles.size(); index++)
        {
            if (index == puzzles.get(index).getNumber()) {
                finished = true;
            }
            else {
                finished = false;
            }
            if (!finished) {
                break;
            }
        }

        if (finished) {
            activityServices.finishPuzzle();
        }
        return finished;
    }

    /**
     * Screen metrics are stored and logged here. The puzzle layout itself uses the view size from
     * onSizeChanged.
     */
    private void initPuzzle() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        Log.d("talking_baby2", "Resolution: " + screenHeight + "x" + screenWidth);
    }

    public ActivityServices getActivityServices() {
        return activityServices;
    }

    public Bitmap getBitmapPuzzle()
    {
        return bitmapPuzzle;
    }

    /**
     * Wraps around: from the last of the 20 frames it goes back to 0. prevPicture mirrors this in
     * reverse.
     */
    public void nextPicture() {
        if (currentFrame < frames.length -1) {
            currentFrame++;
        }
        else {
            currentFrame = 0;
        }
        resetPuzzle(currentFrame);
    }

    @Override
    public boolean onDown(MotionEvent motionEvent)
    {
        Log.i("talking_baby2", "DOWN: " + motionEvent);
        return false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int index = 0; index < puzzles.size(); index++)
        {
            // Chosen per draw, so a finished puzzle closes the 2px gaps between slots.
            List<Piece> destination = finished ? destinationFinished : destinations;
            canvas.drawBitmap(bitmapPuzzle, puzzles.get(index).getRect(), destination.get(index).getRect(), null);
        }
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2)
    {
        Log.i("talking_baby2", "onFling: " + motionEvent2);
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent)
    {

    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2)
    {
        Log.i("talking_baby2", "onScroll: " + motionEvent2);
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent)
    {
        Log.i("talking_baby2", "onShowPress: " + motionEvent);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent)
    {
        return false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;

        Log.d("talking_baby2", "View size: " + viewWidth + "x" + viewHeight);

        resetPuzzle(currentFrame);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // A 1x1 rectangle at the touch point, used to hit-test slot rectangles.
        Rect rect = new Rect((int)event.getX(), (int)event.getY(), (int)event.getX() +1, (int)event.getY()+1);

        int selected = 0;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Finds the first slot containing the touch. If none does, selectedPiece keeps its
                // previous value.
                for (Piece piece : destinations) {
                    if (Rect.intersects(piece.getRect(), rect)) {
                        selectedPiece = selected;
                        Log.d("talking_baby2","Selected: " + selectedPiece);
                        break;
                    }
                    selected++;
                }
                invalidate();
                break;

           case MotionEvent.ACTION_UP:
               // When the touch is in no slot, selected ends equal to the slot count, which the
               // size check below rejects.
               selected = 0;
               for (Piece piece : destinations) {
                   if (Rect.intersects(piece.getRect(), rect)) {
                       break;
                   }
                   selected++;
               }

               // Swaps the source rectangles of the two slots and clears the selection.
               // selectedPiece is cleared only after a swap, and the solved check runs only then.
               if (selectedPiece != null && selectedPiece != selected && selected < puzzles.size() ) {
                   Piece pieceOriginal = puzzles.get(selectedPiece);
                   Piece pieceNew = puzzles.get(selected);
                   puzzles.set(selectedPiece, pieceNew);
                   puzzles.set(selected, pieceOriginal);
                   selectedPiece = null;
                   finished = checkFinal();
               }

               invalidate();
                break;

            case MotionEvent.ACTION_CANCEL:
                break;

            case MotionEvent.ACTION_OUTSIDE:
                break;
        }
        // Always consumes the event so the view keeps receiving the rest of the gesture.
        return true;
    }

    public void prevPicture() {
        if (currentFrame > 0) {
            currentFrame--;
        }
        else {
            currentFrame = frames.length -1;
        }
        resetPuzzle(currentFrame);
    }

    /**
     * Needs a nonzero view size, a set activityServices and an existing asset at frames[number].
     * Pieces are numbered down each column, then across: number = x * rows + y. For example, with
     * a 3x2 grid and a 900x600 bitmap, x = 1, y = 0 gives number 2 and source (300,0,600,300). In
     * a 1080x720 view its gapped slot is (362,2,718,358).
     */
    public void resetPuzzle(final int number)
    {
        currentFrame = number;

        activityServices.setActivityOrientation(orientation[currentFrame], currentFrame);

        String name = frames[currentFrame];

        bitmapPuzzle = BitmapTools.getBitmapFromAsset(getContext(), name);

        puzzles.clear();
        destinations.clear();
        destinationFinished.clear();

        int number2 = 0;
        // rowIndex steps horizontally over columns and columnIndex vertically over rows, matching
        // the Rect arguments below.
        for (int rowIndex = 0; rowIndex < columns; rowIndex++) {
            for (int columnIndex = 0; columnIndex < rows; columnIndex++) {
                Piece piece = new Piece();
                piece.setNumber(number2++);
                piece.setRect(new Rect(rowIndex * bitmapPuzzle.getWidth() / columns,
                        columnIndex * bitmapPuzzle.getHeight() / rows,
                        (rowIndex+1) * bitmapPuzzle.getWidth() / columns,
                        (columnIndex+1) * bitmapPuzzle.getHeight() / rows));

                puzzles.add(piece);

                // Slots with a 2px gap while the puzzle is being solved
                Piece pieceDestination = new Piece();
                pieceDestination.setNumber(0);
                pieceDestination.setRect(new Rect(rowIndex * viewWidth / columns + 2,
                        columnIndex * viewHeight / rows + 2,
                        (rowIndex+ 1) * viewWidth / columns  - 2,
                        (columnIndex+1) * viewHeight / rows - 2));
                destinations.add(pieceDestination);

                Piece pieceDestinationFinished = new Piece();
                pieceDestinationFinished.setNumber(0);
                pieceDestinationFinished.setRect(new Rect(rowIndex * viewWidth / columns,
                        columnIndex * viewHeight / rows,
                        (rowIndex+ 1) * viewWidth / columns,
                        (columnIndex+1) * viewHeight / rows));
                destinationFinished.add(pieceDestinationFinished);
            }
        }

        // Only the source pieces are shuffled; the slot lists keep grid order, so solving means
        // restoring ascending numbers.
        Collections.shuffle(puzzles);
        finished = false;
        invalidate();

        Log.d("talking_baby2", "Destination rects: " + destinationFinished);
    }

    public void setActivityServices(ActivityServices activityServices) {
        this.activityServices = activityServices;
    }

    /**
     * Levels 0, 1 and 2 give 3x2, 5x3 and 6x4 grids, that is 6, 15 and 24 pieces. Any other value
     * leaves the grid as it is and does not reset.
     */
    public void setLevel(int level)
    {
        switch (level)
        {
            case 1:
                columns = 5;
                rows = 3;
                resetPuzzle(currentFrame);
                break;

            case 2:
                columns = 6;
                rows = 4;
                resetPuzzle(currentFrame);
                break;

            case 0:
                columns = 3;
                rows = 2;
                resetPuzzle(currentFrame);
        }
    }

    /**
     * Pairs a rectangle with a number. For source pieces the number is the solved position; slot
     * pieces always hold 0.
     */
    private static class Piece
    {
        private Rect rect;
        private int number;
        public int getNumber() {
            return number;
        }

        public Rect getRect() {
            return rect;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public void setRect(Rect rect) {
            this.rect = rect;
        }

        @Override
        public String toString() {
            return rect.toString();
        }
    }
}
