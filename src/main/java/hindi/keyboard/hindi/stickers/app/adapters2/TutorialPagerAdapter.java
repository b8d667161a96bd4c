/*
 * Supplies a fixed three-page ViewPager, each page showing one image and one text inflated from
 * the same layout. Pages are built on demand in `instantiateItem` and removed in `destroyItem`.
 * Each page's view is also its key object.
 */
package hindi.keyboard.hindi.stickers.app.adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import hindi.keyboard.hindi.stickers.app.R;

public class TutorialPagerAdapter extends PagerAdapter {
    private Context context;

    public TutorialPagerAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count is fixed. Positions 0 and 1 get their own content, and any other position gets
        // the third page's content.
        return 3;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.bobble_menu_pager_item, null, false);
        ImageView loginImageView = rowView.findViewById(R.id.loginImage);
        TextView loginTextView = rowView.findViewById(R.id.loginText);
        if (position == 0) {
            loginImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_login_family));
            loginTextView.setText(R.string.menu_login_family);
        } else if (position == 1) {
            loginImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_login_heads));
            loginTextView.setText(R.string.menu_login_heads);
        } else {
            loginImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_login_data));
            loginTextView.setText(R.string.menu_login_data);
        }
        // The inflated view is attached here and returned as the page key, which
        // `isViewFromObject` compares by identity.
        container.addView(rowView, 0);
        return rowView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (View) object;
    }

    @Override
    public int getItemPosition(Object object) {
        // `POSITION_NONE` makes the pager destroy and recreate every page whenever
        // `notifyDataSetChanged` is called.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every page title is an empty string.
        return "";
    }

}
