// Stand-in for boommenu (com.nightonke.boommenu), written from the app's calls.
package com.nightonke.boommenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.BoomButtons.HamButton;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one bar ("piece") per added builder; a tap (or boom()) opens a full-screen popup with a
 * vertical list of the builders' buttons over the dim colour. Picking a button calls onClicked and
 * closes the menu; a tap on the background calls onBackgroundClick and closes it; back closes it
 * when back presses are listened to.
 */
public class BoomMenuButton extends FrameLayout {

    private final List<HamButton.Builder> builders = new ArrayList<>();
    private final Paint piecePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnBoomListener onBoomListener;
    private boolean backPressListened = true;
    private float pieceCornerRadius;
    private boolean backgroundEffect = true;
    private int dimColor = 0x55000000;
    private PiecePlaceEnum piecePlaceEnum = PiecePlaceEnum.HAM_3;
    private ButtonPlaceEnum buttonPlaceEnum = ButtonPlaceEnum.HAM_3;
    private PopupWindow menu;

    public BoomMenuButton(Context context) {
        this(context, null);
    }

    public BoomMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setOnClickListener(v -> boom());
    }

    public void setBackPressListened(boolean listened) {
        backPressListened = listened;
    }

    public void setPieceCornerRadius(float radius) {
        pieceCornerRadius = radius;
        invalidate();
    }

    /** Kept; the stand-in button has no shadow or ripple of its own. */
    public void setBackgroundEffect(boolean enabled) {
        backgroundEffect = enabled;
    }

    public void setDimColor(int color) {
        dimColor = color;
    }

    public void setPiecePlaceEnum(PiecePlaceEnum piecePlaceEnum) {
        this.piecePlaceEnum = piecePlaceEnum;
        invalidate();
    }

    /** HAM_3 is the only placement: the buttons stack vertically. */
    public void setButtonPlaceEnum(ButtonPlaceEnum buttonPlaceEnum) {
        this.buttonPlaceEnum = buttonPlaceEnum;
    }

    public void addBuilder(HamButton.Builder builder) {
        builders.add(builder);
        invalidate();
    }

    public void setOnBoomListener(OnBoomListener listener) {
        onBoomListener = listener;
    }

    public void boom() {
        if (menu != null && menu.isShowing()) {
            return;
        }
        Context context = getContext();
        float density = getResources().getDisplayMetrics().density;
        FrameLayout background = new FrameLayout(context);
        background.setBackgroundColor(dimColor);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        int margin = (int) (16 * density);
        for (int i = 0; i < builders.size(); i++) {
            final int index = i;
            final HamButton button = builders.get(i).build(context);
            button.setOnClickListener(v -> {
                if (onBoomListener != null) {
                    onBoomListener.onClicked(index, button);
                }
                hide();
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, margin / 2, margin, margin / 2);
            list.addView(button, lp);
        }
        background.addView(list, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        background.setOnClickListener(v -> {
            if (onBoomListener != null) {
                onBoomListener.onBackgroundClick();
            }
            hide();
        });

        // The popup appears at once, with none of the library's boom animation, so onBoomDidShow
        // follows onBoomWillShow within this same call; the library calls onBoomDidShow only when
        // its show animation ends.
        if (onBoomListener != null) {
            onBoomListener.onBoomWillShow();
        }
        menu = new PopupWindow(background, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, backPressListened);
        // Both hide callbacks fire back to back after the popup is already gone, whereas the
        // library calls onBoomWillHide before its hide animation starts and onBoomDidHide after it
        // ends.
        menu.setOnDismissListener(() -> {
            if (onBoomListener != null) {
                onBoomListener.onBoomWillHide();
                onBoomListener.onBoomDidHide();
            }
        });
        menu.showAtLocation(this, Gravity.CENTER, 0, 0);
        if (onBoomListener != null) {
            onBoomListener.onBoomDidShow();
        }
    }

    private void hide() {
        if (menu != null && menu.isShowing()) {
            menu.dismiss();
        }
    }

    /** One rounded bar per builder (three for HAM_3), stacked in the middle of the button. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = Math.min(builders.size(), 3);
        if (count == 0 || piecePlaceEnum != PiecePlaceEnum.HAM_3) {
            return;
        }
        float w = getWidth() * 0.5f;
        float h = getHeight() * 0.1f;
        float gap = h;
        float top = (getHeight() - count * h - (count - 1) * gap) / 2f;
        for (int i = 0; i < count; i++) {
            piecePaint.setColor(builders.get(i).getPieceColor(getContext()));
            float y = top + i * (h + gap);
            canvas.drawRoundRect(new RectF((getWidth() - w) / 2f, y, (getWidth() + w) / 2f, y + h),
                    pieceCornerRadius, pieceCornerRadius, piecePaint);
        }
    }
}
