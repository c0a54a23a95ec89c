/*
 * Holds a flat list for the information screen, built entirely through the four add methods in the
 * order they are called. Each add appends a label and the InfoItem's ordinal as the row id, and
 * records the new position in a set for its kind when it is not a plain item. getItemViewType maps
 * those sets to four view types, and getView inflates a different layout for each one, reusing
 * holders through view tags. Dividers depend on absolute positions, so they match only one
 * particular order of add calls.
 */
package tv.tape.live.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.TreeSet;

import tv.tape.androidtv.R;

/**
 * Custom adapter for the information list, made of items, headers, super headers and footers
 */
public class InfoAdapter extends BaseAdapter {
    /**
     * Each constant's ordinal becomes the row id returned by getItemId, so a click handler can
     * identify an entry regardless of where it sits in the list.
     */
    public enum InfoItem {
        INFO_ITEM_SUPERHEADER,
        INFO_ITEM_HEADER_SUPPORT,
        INFO_ITEM_CONTACT,
        INFO_ITEM_FEEDBACK,
        INFO_ITEM_HEADER_STAY_IN_TOUCH,
        INFO_ITEM_TWITTER,
        INFO_ITEM_FACEBOOK,
        INFO_ITEM_HEADER_LEGAL,
        INFO_ITEM_TOS,
        INFO_ITEM_PRIVACY,
        INFO_ITEM_IMPRINT,
        INFO_ITEM_FOOTER
    }

    /**
     * Only plain item rows fill divider. Header, super header and footer rows leave it null.
     */
    public static class ViewHolder {
        public TextView textView;
        public View divider;
    }

    private LayoutInflater inflater;
    /**
     * labels and itemIds grow together in every add method, so index i in one list always belongs
     * to index i in the other.
     */
    private ArrayList<String> labels = new ArrayList<>();
    private ArrayList<Long> itemIds = new ArrayList<>();

    /**
     * Positions are indices into labels. Nothing is ever removed, so an index recorded here stays
     * valid.
     */
    private TreeSet<Integer> headerPositions = new TreeSet<>();
    private TreeSet<Integer> superHeaderPositions = new TreeSet<>();
    private TreeSet<Integer> footerPositions = new TreeSet<>();

    public InfoAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addItem(final String item, InfoItem id) {
        labels.add(item);
        itemIds.add((long)id.ordinal());
        notifyDataSetChanged();
    }

    public void addHeader(final String item, InfoItem id) {
        labels.add(item);
        itemIds.add((long)id.ordinal());
        // The new entry is the last one, so its index is the new size minus one, for example 4
        // after the fifth add.
        headerPositions.add(labels.size() - 1);
        notifyDataSetChanged();
    }

    public void addSuperHeader(final String item, InfoItem id) {
        labels.add(item);
        itemIds.add((long)id.ordinal());
        superHeaderPositions.add(labels.size() - 1);
        notifyDataSetChanged();
    }

    public void addFooter(final String item, InfoItem id) {
        labels.add(item);
        itemIds.add((long)id.ordinal());
        footerPositions.add(labels.size() - 1);
        notifyDataSetChanged();
    }

    /**
     * There are four types of elements:
     * 0. Item
     * 1. Item header
     * 2. Table header
     * 3. Footer
     *
     * @param position the position of the element
     * @return the element type
     */
    @Override
    public int getItemViewType(int position) {
        // When a position appears in more than one set, super header wins over header and header
        // over footer. Positions in no set are plain items.
        return superHeaderPositions.contains(position) ? 2 : headerPositions.contains(position) ? 1 : footerPositions.contains(position) ? 3 : 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value from getItemViewType, so that ListView only passes a recycled
        // view built for the same type.
        return 4;
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public Object getItem(int position) {
        return getLabel(position);
    }

    public String getLabel(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the InfoItem's ordinal, so two rows added with the same InfoItem share an id.
        return itemIds.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        int type = getItemViewType(position);

        // A new view is inflated only when the list has none to recycle. Its holder is stored as
        // the tag and read back when the view is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case 0:
                    convertView = inflater.inflate(R.layout.info_row_item, null);
                    holder.textView = (TextView) convertView.findViewById(R.id.rowTextView);
                    holder.divider = convertView.findViewById(R.id.divider);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.info_header, null);
                    holder.textView = (TextView) convertView.findViewById(R.id.headerTextView);
                    break;
                case 2:
                    convertView = inflater.inflate(R.layout.info_superheader, null);
                    holder.textView = (TextView) convertView.findViewById(R.id.superheaderTextView);
                    break;
                case 3:
                    convertView = inflater.inflate(R.layout.info_footer, null);
                    holder.textView = (TextView) convertView.findViewById(R.id.footerTextView);
                    break;
            }

            if (convertView != null) {
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textView.setText(labels.get(position));

        // Only item rows have a divider. The divider is made INVISIBLE rather than GONE, so rows
        // with and without one keep the same height.
        if (holder.divider != null) {
            int visibility = View.VISIBLE;
            if (!isDividerPosition(position)) {
                visibility = View.INVISIBLE;
            }

            holder.divider.setVisibility(visibility);
        }

        return convertView;
    }

    /**
     * The method returns true if and only if the specified position needs a horizontal divider
     *
     * @param position the position for which the divider should be added
     * @return true if the current position needs a horizontal divider, false otherwise
     */
    private boolean isDividerPosition(int position) {
        // These fixed indices count over all rows in insertion order, including headers. Adding,
        // removing or reordering any add call moves the dividers to different rows.
        return  (position == 2) ||
                (position == 5) ||
                (position == 8) ||
                (position == 9);
    }
}
