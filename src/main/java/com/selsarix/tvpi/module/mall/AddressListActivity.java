/*
 * Edits one shipping address held in private shared preferences. The three fields load their saved
 * text on create, and the save button writes all three back.
 */
package com.selsarix.tvpi.module.mall;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import com.selsarix.publib.base.BaseActivity;
import com.selsarix.publib.network.util.ToastUtils;
import com.selsarix.tvpi.module.mall.view.AddressItemView;
import com.selsarix.tvpilib.R;

/**
 * The shipping address: receiver, phone and address, kept on this phone.
 */
public class AddressListActivity extends BaseActivity {
    private static final String PREFS = "mall_address";
    /**
     * KEYS, the view ids in onCreate and items are matched by index: 0 is the receiver name, 1 the
     * phone, 2 the address.
     */
    private static final String[] KEYS = {"name", "phone", "address"};
    private final AddressItemView[] items = new AddressItemView[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        final SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        int[] ids = {R.id.address_name, R.id.address_phone, R.id.address_detail};
        for (int i = 0; i < items.length; i++) {
            items[i] = findViewById(ids[i]);
            // A key that was never saved loads as empty text.
            items[i].setText(prefs.getString(KEYS[i], ""));
        }
        // Index 1 is the phone field, so it gets the phone keypad.
        items[1].setInputType(InputType.TYPE_CLASS_PHONE);
        findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = prefs.edit();
                for (int i = 0; i < items.length; i++) {
                    // Values are trimmed, and every key is overwritten on each save, empty ones
                    // included; apply writes to disk in the background.
                    editor.putString(KEYS[i], items[i].getText().trim());
                }
                editor.apply();
                ToastUtils.getInstance().showGlobalShort("地址已保存");
            }
        });
    }
}
