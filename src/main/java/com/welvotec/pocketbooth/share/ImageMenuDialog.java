/*
 * Shows a menu for one image file with save to gallery, share and, only when a delete callback is
 * given, delete. The tapped item's index is mapped onto MenuAction by position, so both item
 * arrays must list entries in that enum's order. Share opens a ShareChooser for the file's URI.
 */
package com.welvotec.pocketbooth.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;
import android.widget.Toast;

import com.welvotec.pocketbooth.PictureStorage;
import com.welvotec.pocketbooth.R;

import java.io.File;

public final class ImageMenuDialog implements DialogInterface.OnClickListener {
    /**
     * The item order must match MenuAction: index 0 saves, 1 shares, 2 deletes.
     */
    String[] fullMenuItems = {"Save to gallery", "Share", "Delete"};
    String[] shortMenuItems = {"Save to gallery", "Share"};
    AlertDialog dialog;
    Context context;
    File file;
    Runnable onDelete;
    
    public ImageMenuDialog(Context mContext, File imageFile, Runnable withDelete) {
        context = mContext;
        file = imageFile;
        onDelete = withDelete;
        
        String[] items;
        int titleResource;
        
        // Without a delete callback the menu drops its last item and uses a different title, so
        // index 2 cannot be chosen.
        if (onDelete != null) {
            items = fullMenuItems;
            titleResource = R.string.share_menu_title;
        }
        else {
            items = shortMenuItems;
            titleResource = R.string.image_long_click_menu_title;
        }
        
        ContextThemeWrapper themedContext =
            new ContextThemeWrapper(context, R.style.PBTheme_Dialog);
        
        dialog = new AlertDialog.Builder(themedContext)
                .setTitle(titleResource)
                .setItems(items, this)
                .create();
        // FLAG_FULLSCREEN is set on the dialog's window so the status bar stays hidden while the
        // menu is open.
        dialog.getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

	public final void show() {
        dialog.show();
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
        // which is the item's position, used directly as an enum ordinal. Delete can only be
        // reached from the full menu, where onDelete is non-null.
        switch(MenuAction.values()[which]) {
            case SaveToGallery:
                // copyToGallery reports success as a boolean, and a short toast tells the user the
                // result.
                if (PictureStorage.getInstance(context).copyToGallery(file)) {
                    Toast.makeText(context, "Saved image to gallery.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Unable to save image to gallery.", Toast.LENGTH_SHORT).show();
                }
                break;
            case Share:
                Uri uri = Uri.fromFile(file);
                ShareChooser chooser = new ShareChooser(context, uri);
                // Shows either the list of share apps or, when none accept the image, the
                // chooser's message dialog.
                chooser.dialog.show();
                break;
            case Delete:
                onDelete.run();
                break;
            default:
                break;
        }
	}
}
