package com.lxj.xpopup;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.OnSelectListener;

/**
 * Stand-in for XPopup (com.lxj.xpopup): an attached list popup (a ListPopupWindow at the anchor
 * view); a tap on an item closes it and reports the position and text. Written for this
 * project; not the library's code.
 */
public class XPopup {

    public static class Builder {
        private final Context context;
        private PopupPosition position = PopupPosition.Bottom;
        private View atView;

        public Builder(Context context) {
            this.context = context;
        }

        /** The list popup never dims the screen. */
        public Builder hasShadowBg(boolean hasShadowBg) {
            return this;
        }

        public Builder popupPosition(PopupPosition position) {
            this.position = position;
            return this;
        }

        public Builder atView(View view) {
            this.atView = view;
            return this;
        }

        /** The icons are not shown; the returned popup opens with show(). */
        public ListPopupWindow asAttachList(final String[] data, int[] iconIds, final OnSelectListener listener) {
            final ListPopupWindow popup = new ListPopupWindow(context);
            popup.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, data));
            popup.setAnchorView(atView);
            popup.setModal(true);
            int width = (int) (140 * context.getResources().getDisplayMetrics().density);
            popup.setWidth(width);
            // Only Left moves the list. Right and Top open below the anchor like Bottom, while
            // XPopup honours them.
            if (position == PopupPosition.Left && atView != null) {
                // Right edges line up, so the list opens to the left of the anchor.
                popup.setHorizontalOffset(atView.getWidth() - width);
            }
            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    popup.dismiss();
                    if (listener != null) {
                        listener.onSelect(pos, data[pos]);
                    }
                }
            });
            return popup;
        }
    }
}
