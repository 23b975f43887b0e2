package com.welvotec.pocketbooth.share;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows each resolved share target as a dialog row with the app's label and its icon on the left.
 * The base adapter builds or recycles the row from the stock select_dialog_item layout. getView
 * then replaces the text, which the base adapter fills from the item's toString.
 */
public final class ShareAppAdapter extends ArrayAdapter {
    final ShareChooser chooser;

    public ShareAppAdapter(ShareChooser c, Context context, List resolvers) {
        super(context, android.R.layout.select_dialog_item, android.R.id.text1, resolvers);
        chooser = c;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View result = super.getView(position, convertView, parent);
        TextView tv = (TextView) result.findViewById(android.R.id.text1);
        ResolveInfo info = (ResolveInfo) getItem(position);
        ApplicationInfo app = info.activityInfo.applicationInfo;
        // Label and icon come from the chooser's package manager, looked up for every row that is
        // displayed.
        tv.setText(chooser.packageManager.getApplicationLabel(app));
        tv.setCompoundDrawablesWithIntrinsicBounds(
            chooser.packageManager.getApplicationIcon(app),
            null, null, null);
        // The row's left padding is reused as the gap between the icon and the label.
        tv.setCompoundDrawablePadding(tv.getPaddingLeft());
        return result;
    }
}
