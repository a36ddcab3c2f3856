/*
 * Detects the soft keyboard opening and closing by watching the layout passes of a root view, and
 * tells registered listeners about each change. The constructor registers the watcher with the
 * view's ViewTreeObserver. On each layout pass, onGlobalLayout compares the root height with the
 * visible display frame. It flips keyboardOpen when the hidden height crosses 300 pixels and
 * notifies listeners once per transition. The constructor flag sets the starting state, so a
 * keyboard that is already open is not reported again.
 */
package app.keyboard;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class KeyboardWatcher
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  private int keyboardHeight;
  private boolean keyboardOpen = false;
  /**
   * Listeners are only ever added. Null entries are accepted and skipped during notification.
   */
  private final List listeners = new LinkedList();
  private final View rootView;

  public KeyboardWatcher(View view)
  {
    this(view, false);
  }

  public KeyboardWatcher(View view, boolean keyboardOpen)
  {
    this.rootView = view;
    this.keyboardOpen = keyboardOpen;
    view.getViewTreeObserver().addOnGlobalLayoutListener(this);
  }

  private void notifyKeyboardHidden()
  {
    Iterator iterator = this.listeners.iterator();
    while (true)
    {
      if (!iterator.hasNext())
        return;
      KeyboardWatcher.KeyboardListener listener = (KeyboardWatcher.KeyboardListener)iterator.next();
      if (listener != null)
        listener.onKeyboardHidden();
    }
  }

  private void notifyKeyboardShown(int height)
  {
    this.keyboardHeight = height;
    Iterator iterator = this.listeners.iterator();
    while (true)
    {
      if (!iterator.hasNext())
        return;
      KeyboardWatcher.KeyboardListener listener = (KeyboardWatcher.KeyboardListener)iterator.next();
      if (listener != null)
        listener.onKeyboardShown(height);
    }
  }

  public void addListener(KeyboardWatcher.KeyboardListener listener)
  {
    this.listeners.add(listener);
  }

  public boolean isKeyboardOpen()
  {
    return this.keyboardOpen;
  }

  @Override
  public void onGlobalLayout()
  {
    Rect rect = new Rect();
    this.rootView.getWindowVisibleDisplayFrame(rect);
    // Height of the window area hidden by the keyboard
    int hiddenHeight = this.rootView.getRootView().getHeight() - (rect.bottom - rect.top);
    // For example, a root height of 2000 with a visible frame from 0 to 1200 gives 800 hidden,
    // which is over 300, so a closed state turns open. A value of exactly 300 matches neither
    // branch and leaves the state unchanged.
    if ((!this.keyboardOpen) && (hiddenHeight > 300))
    {
      this.keyboardOpen = true;
      notifyKeyboardShown(hiddenHeight);
      return;
    }
    if ((this.keyboardOpen) && (hiddenHeight < 300))
    {
      this.keyboardOpen = false;
      notifyKeyboardHidden();
      return;
    }
  }

  public interface KeyboardListener
  {

    void onKeyboardHidden();

    void onKeyboardShown(int height);
  }
}
