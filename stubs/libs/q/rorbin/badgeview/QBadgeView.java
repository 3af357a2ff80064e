// Stand-in for the badge library's view (q.rorbin.badgeview.QBadgeView): draws a dot (-1) or a number over its target
// through the target's overlay; 0 hides it.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

public class QBadgeView extends View implements Badge {

    private View target;
    private int number;
    private int gravity = Gravity.END | Gravity.TOP;
    private float offsetX;
    private float offsetY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private final Drawable badge = new Drawable() {
        @Override
        public void draw(Canvas canvas) {
            if (target == null || number == 0) {
                return;
            }
            String text = number > 0 ? (number > 99 ? "99+" : String.valueOf(number)) : "";
            paint.setTextSize(10 * density);
            float r = number < 0 ? 4 * density : Math.max(8 * density, paint.measureText(text) / 2 + 4 * density);
            float x = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.START
                    || (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT
                    ? offsetX + r : target.getWidth() - offsetX - r;
            float y = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM
                    ? target.getHeight() - offsetY - r : offsetY + r;
            paint.setColor(Color.RED);
            canvas.drawCircle(x, y, r, paint);
            if (number > 0) {
                paint.setColor(Color.WHITE);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, x, y - (paint.ascent() + paint.descent()) / 2, paint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    };

    public QBadgeView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * The library moves the target into a new container view in the target's parent and shows the
     * badge view beside it there. This stub instead leaves the layout as it is and draws through
     * the target's overlay, so here the target needs no parent.
     */
    @Override
    public Badge bindTarget(View target) {
        if (this.target != null) {
            this.target.getOverlay().remove(badge);
        }
        this.target = target;
        target.getOverlay().add(badge);
        target.invalidate();
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        this.gravity = gravity;
        refresh();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        this.offsetX = isDpValue ? offsetX * density : offsetX;
        this.offsetY = isDpValue ? offsetY * density : offsetY;
        refresh();
        return this;
    }

    @Override
    public Badge setBadgeNumber(int number) {
        this.number = number;
        refresh();
        return this;
    }

    @Override
    public int getBadgeNumber() {
        return number;
    }

    private void refresh() {
        if (target != null) {
            target.invalidate();
        }
    }
}
