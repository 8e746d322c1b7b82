/*
 * Puts a full-screen canvas on the display with a title bar above a page area and routes input to
 * the page's layout. The constructor sizes and shows both widgets, then starts a repeating timer
 * that hands this Runnable to the display every 100 ms. Each run() animates the page or shows
 * loading progress, advances the text scrolling and repaints when anything moved. sizeChanged
 * recomputes the geometry that paint and the scroll view depend on. Keys and pointer events are
 * ignored while the page is busy or has no layout; a press records the start point that the drag
 * and release handlers then use.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * The phone screen: a TitleBar across the top and the PageContext below. Keys and touches go to
 * the page shown; a timer animates the page and the scrolling texts.
 */
public class Screen extends Canvas implements Runnable {

    public final Display display;
    public final TitleBar titleBar;
    public final PageContext page;
    private int lastX;
    private int lastY;
    private boolean dragged;
    private boolean touching;

    public Screen(Display display) {
        this.display = display;
        setFullScreenMode(true);
        // Widget.attach reads touchSupported, so it is known before the widgets are made.
        galaxy.Game.touchSupported = hasPointerEvents();
        titleBar = new TitleBar(this);
        page = new PageContext(this);
        sizeChanged(getWidth(), getHeight());
        titleBar.show();
        page.show();
        // The first tick comes after 100 ms and one follows every 100 ms. callSerially runs run()
        // on the event thread, so the page is never ticked from the timer thread itself.
        new Timer().schedule(new TimerTask() {
            public void run() {
                Screen.this.display.callSerially(Screen.this);
            }
        }, 100, 100);
    }

    /** One timer step, on the event thread. */
    public void run() {
        // The tests take this same lock to keep the timer from ticking a page while they inspect
        // it.
        synchronized(page) {
            // While busy, the loading counter replaces the page text and the layout is not ticked;
            // otherwise the layout's tick decides whether something changed.
            boolean changed = page.isBusy();
            if(changed) {
                page.setText("Loading\u2026 " + galaxy.loader.count);
            } else if(page.scrollView != null) {
                changed = page.scrollView.tick();
            }
            titleBar.updateScroll();
            page.updateScroll();
            // A text that does not fit moves a character at a time.
            if(changed || isMoving(titleBar) || isMoving(page)) {
                repaint();
            }
        }
    }

    /**
     * A widget counts as moving while it has text that is not on a single line, so it is repainted
     * on every tick.
     */
    private static boolean isMoving(Widget w) {
        return w.text != null && !w.singleLine;
    }

    protected void sizeChanged(int w, int h) {
        // The title bar starts 4 pixels down with its height reduced by 4, so it ends at the title
        // height, where the page begins. For a 320-pixel-high screen with a title height of 20,
        // the page is 300 high at y 20.
        int bar = Theme.getTitleHeight();
        galaxy.Game.screenWidth = w;
        titleBar.setPosition(0, 4);
        titleBar.setSize(w, bar - 4);
        page.setPosition(0, bar);
        page.setSize(w, h - bar);
        // The page height less its header height goes into Metrics.dimensions[3]; the scroll view
        // below is resized to that height.
        Metrics.dimensions[3] = page.height - page.getHeaderHeight();
        titleBar.wrapText(true);
        page.wrapText(true);
        page.layoutIndicator();
        if(page.scrollView != null) {
            page.scrollView.resizeTo(bar + page.getHeaderHeight(), Metrics.dimensions[3]);
        }
        repaint();
    }

    protected void paint(Graphics g) {
        // Clears to white, then draws the page before the title bar, so the bar is drawn over
        // anything that scrolls beneath it.
        g.setColor(0xffffff);
        g.fillRect(0, 0, getWidth(), getHeight());
        page.paint(g);
        titleBar.paint(g);
    }

    protected void keyPressed(int keyCode) {
        PageLayout p = page.scrollView;
        if(p == null || page.isBusy()) {
            return;
        }
        // A third of the visible height is what UP and DOWN hand to the focus moves. For a
        // 150-pixel view that is 50.
        int delta = p.visibleArea.getHeight() / 3;
        // The number keys 1, 3, 9 and 7 jump to the top, a page up, a page down and the end; any
        // other key goes through its game action.
        if(keyCode == KEY_NUM1) {
            p.scrollToTop();
        } else if(keyCode == KEY_NUM3) {
            p.pageUp();
        } else if(keyCode == KEY_NUM9) {
            p.pageDown();
        } else if(keyCode == KEY_NUM7) {
            p.scrollToEnd();
        } else {
            switch(getGameAction(keyCode)) {
                case UP:
                    p.prevFocus(delta);
                    break;
                case DOWN:
                    p.nextFocus(delta);
                    break;
                case LEFT:
                    // LEFT and RIGHT scroll sideways by 20 pixels.
                    p.scrollBy(-20, 0);
                    break;
                case RIGHT:
                    p.scrollBy(20, 0);
                    break;
                case FIRE:
                    p.submitFocused(false);
                    break;
            }
        }
        repaint();
    }

    protected void pointerPressed(int x, int y) {
        PageLayout p = page.scrollView;
        // Cleared first, so a press that returns early or hits zone 2 or 6 leaves drag and release
        // with nothing to do.
        touching = false;
        if(p == null || page.isBusy()) {
            return;
        }
        // onTouch maps the point to a zone: 2 opens the "back" action, 6 scrolls to the top, and
        // any other zone starts a touch on the content.
        int zone = page.onTouch(x, y);
        if(zone == 2) {
            page.open(null, "back", null);
        } else if(zone == 6) {
            p.scrollToTop();
        } else {
            touching = true;
            dragged = false;
            lastX = x;
            lastY = y;
            p.clickAt(x, y);
        }
        repaint();
    }

    protected void pointerDragged(int x, int y) {
        // Only a touch begun on the content drags, and only when the point has moved; the first
        // such move marks the touch as a drag.
        if(touching && (x != lastX || y != lastY)) {
            dragged = true;
            // The content follows the finger: moving it up scrolls down.
            page.scrollView.dragTo(lastX - x, lastY - y, false);
            lastX = x;
            lastY = y;
        }
    }

    protected void pointerReleased(int x, int y) {
        // releasePressed is called on every release. A touch that never moved is a tap and submits
        // the focused item with true.
        PageLayout.releasePressed();
        if(touching && !dragged) {
            page.scrollView.submitFocused(true);
        }
        touching = false;
        repaint();
    }
}
