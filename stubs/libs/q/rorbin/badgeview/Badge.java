// Stand-in for the badge library's badge interface (q.rorbin.badgeview.Badge).
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {
    Badge bindTarget(View target);

    Badge setBadgeGravity(int gravity);

    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    Badge setBadgeNumber(int number);

    int getBadgeNumber();
}
