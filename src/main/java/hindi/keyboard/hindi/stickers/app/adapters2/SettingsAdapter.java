/*
 * Shows each SettingData as a row built in code: an icon, the title above the description, and a
 * switch. A row reads as on only when its state is 1, and its icon is the on or off drawable name,
 * looked up by name. Flipping the switch writes the new state into that SettingData, rebinds the
 * row and reports the change to the listener. updateSetting sets the state from outside and
 * rebinds without calling the listener.
 */
package hindi.keyboard.hindi.stickers.app.adapters2;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import hindi.keyboard.hindi.stickers.app.model.SettingData;

/**
 * The on/off rows of the sharing and more settings screens: icon (one for on, one for off),
 * title, description and a switch. A flip goes to the listener; updateSetting puts a row's switch
 * back (e.g. when the user keeps a setting in the confirm dialog).
 */
public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.Holder> {

    public interface SettingListener {
        void onSettingChanged(SettingData.Type type, boolean isOn);
    }

    private final Context context;
    private final SettingListener listener;
    private final List<SettingData> settings = new ArrayList<>();

    public SettingsAdapter(Context context, SettingListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * A null list clears all rows.
     */
    public void setSettings(List<SettingData> list) {
        settings.clear();
        if (list != null) {
            settings.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Every row of the given type is updated, not just the first; a type with no rows changes
     * nothing.
     */
    public void updateSetting(SettingData.Type type, boolean isOn) {
        for (int i = 0; i < settings.size(); i++) {
            if (settings.get(i).getType() == type) {
                settings.get(i).setState(isOn ? 1 : 0);
                notifyItemChanged(i);
            }
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(new LinearLayout(context));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final SettingData setting = settings.get(position);
        // Any state other than 1, such as 0 or 2, is shown as off.
        boolean on = setting.getState() == 1;
        String icon = on ? setting.getOnIcon() : setting.getOffIcon();
        // The drawable is looked up by name in this app's package. A null name or a name with no
        // drawable gives id 0.
        int iconId = icon == null ? 0 : context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
        holder.icon.setImageResource(iconId);
        holder.title.setText(setting.getTitle());
        holder.description.setText(setting.getDescription());
        // The old listener is removed before setChecked. On a recycled holder it would otherwise
        // fire for the previous row, writing its state and reporting a change the user never made.
        holder.toggle.setOnCheckedChangeListener(null);
        holder.toggle.setChecked(on);
        holder.toggle.setOnCheckedChangeListener((button, isChecked) -> {
            setting.setState(isChecked ? 1 : 0);
            // The holder may already be detached when the switch fires; NO_POSITION then skips the
            // rebind, but the state write and the report still happen.
            int now = holder.getAdapterPosition();
            if (now != RecyclerView.NO_POSITION) {
                notifyItemChanged(now);
            }
            // The listener is called after the state is written, so a rebind it triggers shows the
            // new state.
            listener.onSettingChanged(setting.getType(), isChecked);
        });
    }

    @Override
    public int getItemCount() {
        return settings.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView description;
        final SwitchCompat toggle;

        Holder(LinearLayout row) {
            super(row);
            Context context = row.getContext();
            // Converts 16 dp to pixels, e.g. 48 px at density 3.0. The icon below is twice that,
            // 96 px square.
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(padding, padding, padding, padding);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            icon = new ImageView(context);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            title = new TextView(context);
            description = new TextView(context);
            texts.addView(title);
            texts.addView(description);
            toggle = new SwitchCompat(context);
            row.addView(icon, new LinearLayout.LayoutParams(padding * 2, padding * 2));
            // Zero width with weight 1 makes the text column take all the space left between the
            // icon and the switch.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            row.addView(toggle);
        }
    }
}
