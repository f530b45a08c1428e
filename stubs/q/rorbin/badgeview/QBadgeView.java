// Stand-in for BadgeView (q.rorbin.badgeview): a red number badge drawn over the top-right of its target.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

public class QBadgeView extends View implements Badge {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View target;
    private int badgeNumber;
    private float offsetX, offsetY;

    public QBadgeView(Context context) {
        super(context);
        circlePaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dp(10));
    }

    @Override
    public Badge setBadgeNumber(int badgeNumber) {
        this.badgeNumber = badgeNumber;
        invalidate();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        this.offsetX = isDpValue ? dp(offsetX) : offsetX;
        this.offsetY = isDpValue ? dp(offsetY) : offsetY;
        invalidate();
        return this;
    }

    @Override
    public Badge bindTarget(View targetView) {
        ViewGroup host = targetView instanceof ViewGroup ? (ViewGroup) targetView
                : targetView.getParent() instanceof ViewGroup ? (ViewGroup) targetView.getParent() : null;
        if (host == null) throw new IllegalStateException("Badge target must be a ViewGroup or have one as parent");
        target = targetView;
        if (getParent() != host) {
            if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
            host.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        invalidate();
        return this;
    }

    @Override
    public void hide(boolean animate) {
        // The animate argument is ignored here and the number is just cleared, whereas the
        // BadgeView library's hide(true) plays a hiding animation first.
        setBadgeNumber(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (badgeNumber == 0 || target == null) return;
        boolean inside = target == getParent();
        float right = inside ? getWidth() : target.getRight();
        float top = inside ? 0 : target.getTop();
        // A negative number is drawn as text such as "-1" in this stub, whereas the library draws
        // a plain dot without a number for negative values.
        String text = badgeNumber > 99 ? "99+" : String.valueOf(badgeNumber);
        float radius = Math.max(dp(8), textPaint.measureText(text) / 2 + dp(3));
        float cx = right - offsetX - radius, cy = top + offsetY + radius;
        canvas.drawCircle(cx, cy, radius, circlePaint);
        canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
