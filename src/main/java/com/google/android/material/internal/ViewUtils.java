package com.google.android.material.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.ColorInt;
import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.google.android.material.drawable.DrawableUtils;

/**
 * Utility class for views.
 */
public abstract class ViewUtils {

  /**
   * Looks up the input method service through the view's own context, so the view must belong to a
   * live context.
   */
  private static InputMethodManager getInputMethodManager(View view) {
    return ContextCompat.getSystemService(view.getContext(), InputMethodManager.class);
  }

  /**
   * The result is an unrounded float, for example 16 dp at density 2.0 gives 32.0 px.
   */
  public static float dpToPx(@NonNull Context context, @Dimension(unit = Dimension.DP) int dp) {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
  }

  /** Get the default background color from a view. */
  @ColorInt
  public static Integer getBackgroundColor(@NonNull View view) {
    // The return type is boxed so it can be null when the background yields no color state list;
    // callers must check before unboxing.
    ColorStateList backgroundColor = DrawableUtils.getColorStateListOrNull(view.getBackground());
    return backgroundColor != null ? backgroundColor.getDefaultColor() : null;
  }

  /**
   * Requests window insets for the view right away if it is attached to a window, otherwise as
   * soon as it gets attached.
   */
  public static void requestApplyInsetsWhenAttached(@NonNull View view) {
    if (ViewCompat.isAttachedToWindow(view)) {
      ViewCompat.requestApplyInsets(view);
    } else {
      view.addOnAttachStateChangeListener(
          new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(@NonNull View v) {
              // The listener removes itself before requesting, so insets are requested once and
              // not again on later re-attachments.
              v.removeOnAttachStateChangeListener(this);
              ViewCompat.requestApplyInsets(v);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
              // empty
            }
          });
    }
  }

  /**
   * Sum of all parent elevations.
   *
   * @param view the view
   * @return sum of all elevations
   */
  public static float getParentElevationSum(@NonNull View view) {
    // Only ancestors count, not the view's own elevation; the walk ends at the first parent that
    // is not a View, such as the window root.
    float elevationSum = 0f;
    ViewParent parent = view.getParent();
    while (parent instanceof View) {
      elevationSum += ViewCompat.getElevation((View) parent);
      parent = parent.getParent();
    }
    return elevationSum;
  }

  /**
   * Parse tintMode
   *
   * @param value int mode value
   * @param defaultMode default PorterDuff.Mode
   */
  @SuppressLint("WrongConstant")
  public static PorterDuff.Mode parseTintMode(int value, PorterDuff.Mode defaultMode) {
    // Only these integer values are mapped; any other value, including unknown ones, returns
    // defaultMode rather than throwing.
    switch (value) {
      case 3:
        return PorterDuff.Mode.SRC_OVER;
      case 5:
        return PorterDuff.Mode.SRC_IN;
      case 9:
        return PorterDuff.Mode.SRC_ATOP;
      case 14:
        return PorterDuff.Mode.MULTIPLY;
      case 15:
        return PorterDuff.Mode.SCREEN;
      case 16:
        return PorterDuff.Mode.ADD;
      default:
        return defaultMode;
    }
  }

  /** Whether the view's layout direction is RTL. */
  public static boolean isLayoutRtl(@NonNull View view) {
    return ViewCompat.getLayoutDirection(view) == View.LAYOUT_DIRECTION_RTL;
  }

  /** An interface for a listener that handles window insets for views. */
  public interface InsetsListener {

    /** Called when window insets change for a view. */
    @NonNull
    WindowInsetsCompat onApplyWindowInsets(
        @NonNull View v, @NonNull WindowInsetsCompat insets, @NonNull RelativePadding initialPadding);
  }

  /** Container class to hold view dimens. */
  public static class RelativePadding {
    /**
     * The fields are public and mutable so an insets listener can adjust the copy it receives
     * before applying it.
     */
    public int start;
    public int top;
    public int end;
    public int bottom;

    public RelativePadding(int start, int top, int end, int bottom) {
      this.start = start;
      this.top = top;
      this.end = end;
      this.bottom = bottom;
    }

    /**
     * The copy constructor keeps the padding captured at registration from being changed by any
     * listener.
     */
    public RelativePadding(@NonNull RelativePadding other) {
      this.start = other.start;
      this.top = other.top;
      this.end = other.end;
      this.bottom = other.bottom;
    }
  }

  /**
   * Padding is read once, at the time of this call, using relative start and end so RTL layouts
   * keep their sides.
   */
  public static void applyWindowInsetsListener(
      @NonNull View view, @NonNull final InsetsListener listener) {
    // Store the initial padding; every insets callback gets its own copy of it.
    final RelativePadding padding =
        new RelativePadding(
            ViewCompat.getPaddingStart(view), view.getPaddingTop(), ViewCompat.getPaddingEnd(view), view.getPaddingBottom());

    ViewCompat.setOnApplyWindowInsetsListener(
        view,
        new OnApplyWindowInsetsListener() {
          @NonNull
          @Override
          public WindowInsetsCompat onApplyWindowInsets(View v, @NonNull WindowInsetsCompat insets) {
            // Because the base padding never changes, repeated dispatches do not compound: top 8
            // plus a 24 inset stays 32 instead of growing to 56.
            return listener.onApplyWindowInsets(v, insets, new RelativePadding(padding));
          }
        });

    // Request insets now or once attached, in case they were dispatched before the listener was set.
    requestApplyInsetsWhenAttached(view);
  }

  public static void focusAndShowKeyboard(View view, boolean useWindowInsetsController) {
    view.requestFocus();
    // The keyboard request is posted so that it runs after the focus change has been handled.
    view.post(() -> showKeyboard(view, useWindowInsetsController));
  }

  public static void showKeyboard(View view, boolean useWindowInsetsController) {
    if (useWindowInsetsController) {
      WindowInsetsControllerCompat windowInsetsController = ViewCompat.getWindowInsetsController(view);
      if (windowInsetsController != null) {
        windowInsetsController.show(WindowInsetsCompat.Type.ime());
        return;
      }
    }

    // This fallback runs when the controller path is off or no controller is returned.
    getInputMethodManager(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
  }
}
