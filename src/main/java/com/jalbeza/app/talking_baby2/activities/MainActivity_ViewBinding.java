/*
 * Wires MainActivity to its layout with ButterKnife: the binding constructor looks up every view
 * the activity uses by resource id, stores each in the matching field of the activity, and
 * attaches click or touch listeners that forward user input to the activity's handler methods.
 * Lookup happens once, at construction, against a root view that must already contain the inflated
 * layout. The binding keeps its own references to every view that received a listener so that
 * unbind() can detach those listeners later. unbind() is a one-shot teardown: it clears the
 * activity's view fields, detaches every listener it attached and refuses a second call.
 */
package com.jalbeza.app.talking_baby2.activities;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalbeza.app.talking_baby2.R;

/**
 * Holds the bound activity plus one reference per view that got a listener; the activity keeps its
 * own fields for all bound views, including the layout containers, the counter button and the
 * black overlay, which have no listener and so no reference here.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind() runs; unbind() uses null here as its "already
   * cleared" marker.
   */
  private MainActivity target;

  /**
   * Each ...ViewRef field keeps the view whose listener was set in the constructor, so unbind()
   * can remove that listener even after the activity's own field for the view has been set to
   * null.
   */
  private View buttonMusic1ViewRef;

  private View buttonMusic2ViewRef;

  private View buttonMusic3ViewRef;

  private View buttonMusic4ViewRef;

  private View buttonMusic5ViewRef;

  private View buttonMusic6ViewRef;

  private View buttonMusic7ViewRef;

  private View buttonMusic8ViewRef;

  private View buttonMusic9ViewRef;

  private View buttonMusic10ViewRef;

  private View buttonGymViewRef;

  private View buttonKitchenViewRef;

  private View buttonCloseViewRef;

  private View buttonMiniGamesViewRef;

  private View buttonShareViewRef;

  private View buttonNoAdsIcoViewRef;

  private View buttonMoreGamesViewRef;

  private View buttonEat01ViewRef;

  private View buttonEat02ViewRef;

  private View buttonEat03ViewRef;

  private View buttonEat04ViewRef;

  private View buttonEat05ViewRef;

  private View buttonEat06ViewRef;

  private View buttonEat07ViewRef;

  private View buttonGym01ViewRef;

  private View buttonGym02ViewRef;

  private View buttonGym03ViewRef;

  private View buttonGym04ViewRef;

  private View buttonGym05ViewRef;

  private View buttonGym06ViewRef;

  private View buttonGym07ViewRef;

  private View buttonGym08ViewRef;

  /**
   * The touch-area views are stored as plain View, not Button, because they are bound without a
   * type cast.
   */
  private View viewTouch01ViewRef;

  private View viewTouch02ViewRef;

  private View viewTouch03aViewRef;

  private View viewTouch03bViewRef;

  private View viewNightViewRef;

  /**
   * Binds against the window's decor view, so lookups search the whole window content; the
   * activity must have set its content view before this runs, otherwise the required lookups find
   * nothing and throw.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Silences the lint check raised because the touch listener on viewTouch02 consumes events
   * without ever calling performClick.
   */
  @SuppressLint("ClickableViewAccessibility")
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // One local reused for each view that needs both a field assignment and a listener, so the
    // same looked-up instance gets both.
    View view;
    // Container views are only assigned, with the lookup and type check in one call; none of them
    // gets a listener.
    target.layoutMain = Utils.findRequiredViewAsType(source, R.id.layoutMain, "field 'layoutMain'", RelativeLayout.class);
    target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.bannerContainer, "field 'bannerContainer'", RelativeLayout.class);
    target.surfaceViewVideo = Utils.findRequiredViewAsType(source, R.id.surfaceViewVideo, "field 'surfaceViewVideo'", SurfaceView.class);
    target.layoutBottomButtons = Utils.findRequiredViewAsType(source, R.id.layoutBottomButtons, "field 'layoutBottomButtons'", LinearLayout.class);
    target.layoutBottomButtonsEating = Utils.findRequiredViewAsType(source, R.id.layoutBottomButtonsEating, "field 'layoutBottomButtonsEating'", LinearLayout.class);
    target.layoutBottomButtonsGym = Utils.findRequiredViewAsType(source, R.id.layoutBottomButtonsGym, "field 'layoutBottomButtonsGym'", LinearLayout.class);
    target.layoutRightButtons = Utils.findRequiredViewAsType(source, R.id.layoutRightButtons, "field 'layoutRightButtons'", LinearLayout.class);
    target.layoutLeftButtons = Utils.findRequiredViewAsType(source, R.id.layoutLeftButtons, "field 'layoutLeftButtons'", LinearLayout.class);
    target.gamesButtonLayout = Utils.findRequiredViewAsType(source, R.id.gamesButtonLayout, "field 'gamesButtonLayout'", LinearLayout.class);
    target.layoutRightButtonsRooms = Utils.findRequiredViewAsType(source, R.id.layoutRightButtonsRooms, "field 'layoutRightButtonsRooms'", LinearLayout.class);
    // The ten music buttons share one handler; the description string names both the field and the
    // method so a lookup failure points at either.
    view = Utils.findRequiredView(source, R.id.buttonMusic1, "field 'buttonMusic1' and method 'buttonMusics'");
    target.buttonMusic1 = Utils.castView(view, R.id.buttonMusic1, "field 'buttonMusic1'", Button.class);
    // Kept so unbind() can remove this listener; the same pattern repeats for every view that
    // receives a listener below.
    buttonMusic1ViewRef = view;
    // ButterKnife's debouncing listener drops a click that arrives while an earlier debounced
    // click is still being handled, so quick double taps on these buttons do not call the handler
    // twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The clicked view is passed through so one buttonMusics method can tell which of the ten
        // buttons was pressed, for example by comparing ids.
        target.buttonMusics(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonMusic2, "field 'buttonMusic2' and method 'buttonMusics'");
    target.buttonMusic2 = Utils.castView(view, R.id.buttonMusic2, "field 'buttonMusic2'", Button.class);
    buttonMusic2ViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.buttonMusics(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonMusic3, "field 'buttonMusic3' and method 'buttonMusics'");
    target.buttonMusic3 = Utils.castView(view, R.id.buttonMusic3, "field 'buttonMusic3'", Button.class);
    buttonMusic3ViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.buttonMusics(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonMusic4, "field 'buttonMusic4' and method 'buttonMusics'");
    target.buttonMusic4 = Utils.castView(view, R.id.buttonMusic4, "field 'buttonMusic4'", Button.class);
    buttonMusic4ViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.buttonMusics(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonMusic5, "field 'buttonMusic5' and method 'buttonMusics'");
    target.buttonMusic5 = Utils.castView(view, R.id.buttonMusic5, "field 'buttonMusic5'", Button.class);
    buttonMusic5ViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.buttonMusics(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonMusic6, "field 'buttonMusic6' and method 'buttonMusics'");
    target.buttonMusic6 = Utils.castView(view, R.id.buttonMusic6, "field 'buttonMusic6'", Button.class);
    buttonMusic6ViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.buttonMusics(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonMusic7, "field 'buttonMusic7' and method 'buttonMusics'");
    target.buttonMusic7 = Utils.castView(view, R.id.buttonMusic7, "field 'buttonMusic7'", Button.class);
    buttonMusic7ViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.buttonMusics(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonMusic8, "field 'buttonMusic8' and method 'buttonMusics'");
    target.buttonMusic8 = Utils.castView(view, R.id.buttonMusic8, "field 'buttonMusic8'", Button.class);
    buttonMusic8ViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.buttonMusics(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonMusic9, "field 'buttonMusic9' and method 'buttonMusics'");
    target.buttonMusic9 = Utils.castView(view, R.id.buttonMusic9, "field 'buttonMusic9'", Button.class);
    buttonMusic9ViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.buttonMusics(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonMusic10, "field 'buttonMusic10' and method 'buttonMusics'");
    target.buttonMusic10 = Utils.castView(view, R.id.buttonMusic10, "field 'buttonMusic10'", Button.class);
    buttonMusic10ViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.buttonMusics(clicked);
      }
    });
    // Room-entry buttons call handlers that take no argument, since each button maps to exactly
    // one action.
    view = Utils.findRequiredView(source, R.id.buttonGym, "field 'buttonGym' and method 'enterGym'");
    target.buttonGym = Utils.castView(view, R.id.buttonGym, "field 'buttonGym'", Button.class);
    buttonGymViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.enterGym();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonKitchen, "field 'buttonKitchen' and method 'enterKitchen'");
    target.buttonKitchen = Utils.castView(view, R.id.buttonKitchen, "field 'buttonKitchen'", Button.class);
    buttonKitchenViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.enterKitchen();
      }
    });
    // The field and the handler share the name buttonClose; the field is assigned here and the
    // handler is the method called in doClick.
    view = Utils.findRequiredView(source, R.id.buttonClose, "field 'buttonClose' and method 'buttonClose'");
    target.buttonClose = Utils.castView(view, R.id.buttonClose, "field 'buttonClose'", Button.class);
    buttonCloseViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.buttonClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonMiniGames, "field 'buttonMiniGames' and method 'buttonMiniGames'");
    target.buttonMiniGames = Utils.castView(view, R.id.buttonMiniGames, "field 'buttonMiniGames'", Button.class);
    buttonMiniGamesViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.buttonMiniGames();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonShare, "field 'buttonShare' and method 'buttonShare'");
    target.buttonShare = Utils.castView(view, R.id.buttonShare, "field 'buttonShare'", Button.class);
    buttonShareViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.buttonShare();
      }
    });
    // The no-ads button routes to launchPurchaseFlow rather than to a method named after the
    // button, so search for that name when tracing this tap.
    view = Utils.findRequiredView(source, R.id.buttonNoAdsIco, "field 'buttonNoAdsIco' and method 'launchPurchaseFlow'");
    target.buttonNoAdsIco = Utils.castView(view, R.id.buttonNoAdsIco, "field 'buttonNoAdsIco'", Button.class);
    buttonNoAdsIcoViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.launchPurchaseFlow();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonMoreGames, "field 'buttonMoreGames' and method 'buttonMoreGames'");
    target.buttonMoreGames = Utils.castView(view, R.id.buttonMoreGames, "field 'buttonMoreGames'", Button.class);
    buttonMoreGamesViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.buttonMoreGames();
      }
    });
    // The kitchen counter button is assigned but gets no listener, so unbind() only nulls its
    // field and has no reference to clear for it.
    target.buttonKitchenCounter = Utils.findRequiredViewAsType(source, R.id.buttonKitchenCounter, "field 'buttonKitchenCounter'", Button.class);
    // The seven eating buttons share buttonsEat and, like the music buttons, pass the clicked view
    // so the handler can tell them apart.
    view = Utils.findRequiredView(source, R.id.buttonEat01, "field 'buttonEat01' and method 'buttonsEat'");
    target.buttonEat01 = Utils.castView(view, R.id.buttonEat01, "field 'buttonEat01'", Button.class);
    buttonEat01ViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.buttonsEat(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonEat02, "field 'buttonEat02' and method 'buttonsEat'");
    target.buttonEat02 = Utils.castView(view, R.id.buttonEat02, "field 'buttonEat02'", Button.class);
    buttonEat02ViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.buttonsEat(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonEat03, "field 'buttonEat03' and method 'buttonsEat'");
    target.buttonEat03 = Utils.castView(view, R.id.buttonEat03, "field 'buttonEat03'", Button.class);
    buttonEat03ViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.buttonsEat(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonEat04, "field 'buttonEat04' and method 'buttonsEat'");
    target.buttonEat04 = Utils.castView(view, R.id.buttonEat04, "field 'buttonEat04'", Button.class);
    buttonEat04ViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.buttonsEat(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonEat05, "field 'buttonEat05' and method 'buttonsEat'");
    target.buttonEat05 = Utils.castView(view, R.id.buttonEat05, "field 'buttonEat05'", Button.class);
    buttonEat05ViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.buttonsEat(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonEat06, "field 'buttonEat06' and method 'buttonsEat'");
    target.buttonEat06 = Utils.castView(view, R.id.buttonEat06, "field 'buttonEat06'", Button.class);
    buttonEat06ViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.buttonsEat(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonEat07, "field 'buttonEat07' and method 'buttonsEat'");
    target.buttonEat07 = Utils.castView(view, R.id.buttonEat07, "field 'buttonEat07'", Button.class);
    buttonEat07ViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.buttonsEat(clicked);
      }
    });
    // Unlike the eating buttons, each of the eight gym buttons calls its own no-argument method,
    // so adding a gym button means adding a matching handler on the activity.
    view = Utils.findRequiredView(source, R.id.buttonGym01, "field 'buttonGym01' and method 'buttonsGym01'");
    target.buttonGym01 = Utils.castView(view, R.id.buttonGym01, "field 'buttonGym01'", Button.class);
    buttonGym01ViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.buttonsGym01();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonGym02, "field 'buttonGym02' and method 'buttonsGym02'");
    target.buttonGym02 = Utils.castView(view, R.id.buttonGym02, "field 'buttonGym02'", Button.class);
    buttonGym02ViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.buttonsGym02();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonGym03, "field 'buttonGym03' and method 'buttonsGym03'");
    target.buttonGym03 = Utils.castView(view, R.id.buttonGym03, "field 'buttonGym03'", Button.class);
    buttonGym03ViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.buttonsGym03();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonGym04, "field 'buttonGym04' and method 'buttonsGym04'");
    target.buttonGym04 = Utils.castView(view, R.id.buttonGym04, "field 'buttonGym04'", Button.class);
    buttonGym04ViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.buttonsGym04();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonGym05, "field 'buttonGym05' and method 'buttonsGym05'");
    target.buttonGym05 = Utils.castView(view, R.id.buttonGym05, "field 'buttonGym05'", Button.class);
    buttonGym05ViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.buttonsGym05();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonGym06, "field 'buttonGym06' and method 'buttonsGym06'");
    target.buttonGym06 = Utils.castView(view, R.id.buttonGym06, "field 'buttonGym06'", Button.class);
    buttonGym06ViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.buttonsGym06();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonGym07, "field 'buttonGym07' and method 'buttonsGym07'");
    target.buttonGym07 = Utils.castView(view, R.id.buttonGym07, "field 'buttonGym07'", Button.class);
    buttonGym07ViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.buttonsGym07();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonGym08, "field 'buttonGym08' and method 'buttonsGym08'");
    target.buttonGym08 = Utils.castView(view, R.id.buttonGym08, "field 'buttonGym08'", Button.class);
    buttonGym08ViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.buttonsGym08();
      }
    });
    // Touch areas are plain views taken without castView, so any widget type placed at this id is
    // accepted.
    view = Utils.findRequiredView(source, R.id.viewTouch01, "field 'viewTouch01' and method 'touchStomach'");
    target.viewTouch01 = view;
    viewTouch01ViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.touchStomach();
      }
    });
    // The leg area takes raw touch events instead of clicks so the activity can follow a drag from
    // press through movement to release.
    view = Utils.findRequiredView(source, R.id.viewTouch02, "field 'viewTouch02' and method 'draggedLeg'");
    target.viewTouch02 = view;
    viewTouch02ViewRef = view;
    // This listener is not debounced: every motion event, down, each move and up, reaches
    // draggedLeg.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touched, MotionEvent event) {
        target.draggedLeg(event);
        // Returning true consumes every event, including the initial down, so the view keeps
        // receiving the rest of the gesture and its own click handling never runs.
        return true;
      }
    });
    // Two separate areas, viewTouch03a and viewTouch03b, both call touchHands, so the handler
    // cannot tell which of them was touched.
    view = Utils.findRequiredView(source, R.id.viewTouch03a, "field 'viewTouch03a' and method 'touchHands'");
    target.viewTouch03a = view;
    viewTouch03aViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.touchHands();
      }
    });
    view = Utils.findRequiredView(source, R.id.viewTouch03b, "field 'viewTouch03b' and method 'touchHands'");
    target.viewTouch03b = view;
    viewTouch03bViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.touchHands();
      }
    });
    // The night overlay is clickable, and its handler has the same name as the field it is bound
    // to.
    view = Utils.findRequiredView(source, R.id.viewNight, "field 'viewNight' and method 'viewNight'");
    target.viewNight = view;
    viewNightViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.viewNight();
      }
    });
    // The black overlay is bound last and without a listener, so it appears in unbind() only as a
    // field to null.
    target.viewBlack = Utils.findRequiredView(source, R.id.viewBlack, "field 'viewBlack'");
  }

  /**
   * Tears down what the constructor set up; call it once, when the activity's views are going
   * away.
   */
  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second call fails here instead of dereferencing the reference fields, which were already
    // nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of the work so that any later call hits the check above.
    this.target = null;

    // Nulling the activity's fields keeps it from holding views after teardown; code that reads
    // these fields after unbind() sees null.
    target.layoutMain = null;
    target.bannerContainer = null;
    target.surfaceViewVideo = null;
    target.layoutBottomButtons = null;
    target.layoutBottomButtonsEating = null;
    target.layoutBottomButtonsGym = null;
    target.layoutRightButtons = null;
    target.layoutLeftButtons = null;
    target.gamesButtonLayout = null;
    target.layoutRightButtonsRooms = null;
    target.buttonMusic1 = null;
    target.buttonMusic2 = null;
    target.buttonMusic3 = null;
    target.buttonMusic4 = null;
    target.buttonMusic5 = null;
    target.buttonMusic6 = null;
    target.buttonMusic7 = null;
    target.buttonMusic8 = null;
    target.buttonMusic9 = null;
    target.buttonMusic10 = null;
    target.buttonGym = null;
    target.buttonKitchen = null;
    target.buttonClose = null;
    target.buttonMiniGames = null;
    target.buttonShare = null;
    target.buttonNoAdsIco = null;
    target.buttonMoreGames = null;
    target.buttonKitchenCounter = null;
    target.buttonEat01 = null;
    target.buttonEat02 = null;
    target.buttonEat03 = null;
    target.buttonEat04 = null;
    target.buttonEat05 = null;
    target.buttonEat06 = null;
    target.buttonEat07 = null;
    target.buttonGym01 = null;
    target.buttonGym02 = null;
    target.buttonGym03 = null;
    target.buttonGym04 = null;
    target.buttonGym05 = null;
    target.buttonGym06 = null;
    target.buttonGym07 = null;
    target.buttonGym08 = null;
    target.viewTouch01 = null;
    target.viewTouch02 = null;
    target.viewTouch03a = null;
    target.viewTouch03b = null;
    target.viewNight = null;
    target.viewBlack = null;

    // The anonymous listeners capture the activity, so removing them breaks the link from each
    // view back to the activity; each reference is then dropped so the binding holds no views
    // either.
    buttonMusic1ViewRef.setOnClickListener(null);
    buttonMusic1ViewRef = null;
    buttonMusic2ViewRef.setOnClickListener(null);
    buttonMusic2ViewRef = null;
    buttonMusic3ViewRef.setOnClickListener(null);
    buttonMusic3ViewRef = null;
    buttonMusic4ViewRef.setOnClickListener(null);
    buttonMusic4ViewRef = null;
    buttonMusic5ViewRef.setOnClickListener(null);
    buttonMusic5ViewRef = null;
    buttonMusic6ViewRef.setOnClickListener(null);
    buttonMusic6ViewRef = null;
    buttonMusic7ViewRef.setOnClickListener(null);
    buttonMusic7ViewRef = null;
    buttonMusic8ViewRef.setOnClickListener(null);
    buttonMusic8ViewRef = null;
    buttonMusic9ViewRef.setOnClickListener(null);
    buttonMusic9ViewRef = null;
    buttonMusic10ViewRef.setOnClickListener(null);
    buttonMusic10ViewRef = null;
    buttonGymViewRef.setOnClickListener(null);
    buttonGymViewRef = null;
    buttonKitchenViewRef.setOnClickListener(null);
    buttonKitchenViewRef = null;
    buttonCloseViewRef.setOnClickListener(null);
    buttonCloseViewRef = null;
    buttonMiniGamesViewRef.setOnClickListener(null);
    buttonMiniGamesViewRef = null;
    buttonShareViewRef.setOnClickListener(null);
    buttonShareViewRef = null;
    buttonNoAdsIcoViewRef.setOnClickListener(null);
    buttonNoAdsIcoViewRef = null;
    buttonMoreGamesViewRef.setOnClickListener(null);
    buttonMoreGamesViewRef = null;
    buttonEat01ViewRef.setOnClickListener(null);
    buttonEat01ViewRef = null;
    buttonEat02ViewRef.setOnClickListener(null);
    buttonEat02ViewRef = null;
    buttonEat03ViewRef.setOnClickListener(null);
    buttonEat03ViewRef = null;
    buttonEat04ViewRef.setOnClickListener(null);
    buttonEat04ViewRef = null;
    buttonEat05ViewRef.setOnClickListener(null);
    buttonEat05ViewRef = null;
    buttonEat06ViewRef.setOnClickListener(null);
    buttonEat06ViewRef = null;
    buttonEat07ViewRef.setOnClickListener(null);
    buttonEat07ViewRef = null;
    buttonGym01ViewRef.setOnClickListener(null);
    buttonGym01ViewRef = null;
    buttonGym02ViewRef.setOnClickListener(null);
    buttonGym02ViewRef = null;
    buttonGym03ViewRef.setOnClickListener(null);
    buttonGym03ViewRef = null;
    buttonGym04ViewRef.setOnClickListener(null);
    buttonGym04ViewRef = null;
    buttonGym05ViewRef.setOnClickListener(null);
    buttonGym05ViewRef = null;
    buttonGym06ViewRef.setOnClickListener(null);
    buttonGym06ViewRef = null;
    buttonGym07ViewRef.setOnClickListener(null);
    buttonGym07ViewRef = null;
    buttonGym08ViewRef.setOnClickListener(null);
    buttonGym08ViewRef = null;
    // Touch areas follow the same order: the listener is detached first, then the reference is
    // dropped.
    viewTouch01ViewRef.setOnClickListener(null);
    viewTouch01ViewRef = null;
    // viewTouch02 got a touch listener rather than a click listener, so the touch listener is the
    // one removed here.
    viewTouch02ViewRef.setOnTouchListener(null);
    viewTouch02ViewRef = null;
    viewTouch03aViewRef.setOnClickListener(null);
    viewTouch03aViewRef = null;
    viewTouch03bViewRef.setOnClickListener(null);
    viewTouch03bViewRef = null;
    // The night overlay is the last view with a listener; after this line the binding holds
    // neither the activity nor any view.
    viewNightViewRef.setOnClickListener(null);
    viewNightViewRef = null;
  }
}
