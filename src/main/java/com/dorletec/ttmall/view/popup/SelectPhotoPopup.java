package com.dorletec.ttmall.view.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorletec.ttmall.R;

/**
 * Take a photo or pick one from the albums: the two choices (btn_take_photo1, btn_pick_photo1)
 * go to the caller's click listener, cancel closes the popup. For an avatar the title says so.
 */
public class SelectPhotoPopup extends BottomPopupWindow {

    public SelectPhotoPopup(Context context, View.OnClickListener listener, boolean avatar) {
        super(context, LayoutInflater.from(context).inflate(R.layout.popup_select_photo, null));
        View view = getContentView();
        ((TextView) view.findViewById(R.id.tv_select_photo_title))
                .setText(avatar ? R.string.select_photo_avatar : R.string.select_photo);
        view.findViewById(R.id.btn_take_photo1).setOnClickListener(listener);
        view.findViewById(R.id.btn_pick_photo1).setOnClickListener(listener);
        view.findViewById(R.id.btn_cancel_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
