/*
 * Each call returns a new sheet whose content view is already set, so findViewById on it works
 * before show().
 */
package sheets;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Builds a Material bottom sheet holding the given layout. The sheet is returned unshown, so the
 * caller can look up its views first and call show() itself.
 */
public class SheetFactory {

    public BottomSheetDialog create(Context context, int layoutRes) {
        BottomSheetDialog sheet = new BottomSheetDialog(context);
        sheet.setContentView(layoutRes);
        return sheet;
    }
}
