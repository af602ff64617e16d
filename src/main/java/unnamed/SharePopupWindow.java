/*
 * Builds a focusable popup holding a titled list of share choices. The constructor inflates the
 * layout and wires views and listeners in setupViews; handler, on message 0, reads density,
 * maxHeight, shareList and popLayout from this object to resize the layout. Row taps go to
 * onShareItemClick, and dismissal clears popupWindow.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Share Popup Window
 */
public class SharePopupWindow {
    private Context context;
    private View contentView;
    public PopupWindow popupWindow;
    private int screenWidth;
    int maxHeight;
    float density;
    public ListView shareList;
    public TextView titleView;
    RelativeLayout popLayout;
    private String backgroundColor;
    /**
     * Created during field initialization, so it binds to the Looper of the constructing thread,
     * which must have one.
     */
    public Handler handler = new PopupHeightHandler(this);

    public SharePopupWindow(Context context) {
        this.context = context;
        setupViews();
    }

    /**
     * Creates the content view, the popup window and its listeners.
     */
    public final void setupViews() {
        contentView = LayoutInflater.from(context).inflate(
                ResourceUtils.getResourceId(context, "R.layout.gome_address_popup_window"), null);

        // Applied only if backgroundColor is non-empty when setupViews runs; Color.parseColor
        // throws on a string it cannot parse.
        if (!TextUtils.isEmpty(backgroundColor))
            contentView.setBackgroundColor(Color.parseColor(backgroundColor));

        density = CommonUtils.getScreenDensity(context);
        screenWidth = CommonUtils.getScreenWidth(context);
        maxHeight = CommonUtils.getScreenHeight(context);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null background lets PopupWindow handle outside touches and the back key for
        // dismissal.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);

        shareList = (ListView) contentView.findViewById(ResourceUtils.getResourceId(context,
                "R.id.gome_shareList"));
        titleView = (TextView) contentView.findViewById(ResourceUtils.getResourceId(context,
                "R.id.gome_share_title"));
        popLayout = (RelativeLayout) contentView.findViewById(ResourceUtils.getResourceId(context,
                "R.id.gome_pop_layout"));
        // Starts at three quarters of screen height with a 10-pixel left margin; the handler's
        // replacement params carry no margin.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, maxHeight * 3 / 4);
        rl.leftMargin = 10;
        popLayout.setLayoutParams(rl);

        shareList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onShareItemClick(parent, view, position, id);
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public final void onDismiss() {
                // After dismissal the field is null, so showing again needs setupViews or a new
                // instance.
                popupWindow = null;
            }
        });
    }

    /**
     * Does nothing here; subclasses override it to act on a tapped row.
     */
    public void onShareItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

}
