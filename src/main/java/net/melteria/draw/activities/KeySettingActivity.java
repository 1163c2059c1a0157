package net.melteria.draw.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.paint.manager.KeyManager;
import net.melteria.draw.paint.model.KeyFuncs;
import net.melteria.draw.utils.ToastHelper;

public class KeySettingActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.key_setting_rv)
    RecyclerView rv;

    private KeyFuncAdapter adapter;

    private TextView keyNameView;
    private boolean recordingStarted = false;
    private boolean recordingFull = false;

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_key_setting);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void bindListener() {
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new KeyFuncAdapter();
        rv.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.key_setting_item_view) {
            KeyFuncs.KeyFunc keyFunc = (KeyFuncs.KeyFunc) v.getTag();
            if (keyFunc != null) {

                KeyFuncs.KeyFunc newKeyFunc = new KeyFuncs.KeyFunc();
                KeyFuncs.Func src = keyFunc.getFunc();
                newKeyFunc.setFunc(new KeyFuncs.Func(src.getFuncId(), src.getFuncName()));
                final ArrayList<KeyFuncs.Key> keys = new ArrayList<>(keyFunc.getKey());
                newKeyFunc.setKey(keys);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View view = LayoutInflater.from(this).inflate(R.layout.key_setting_dialog_view, null);
                keyNameView = view.findViewById(R.id.key_name);
                keyNameView.setText(keyFunc.getKeysName(1));
                builder.setTitle(String.format(getString(R.string.key_setting1), keyFunc.getFunc().getFuncName())).setMessage(R.string.press_key)
                        .setView(view)
                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (keyNameView != null) {
                                    KeyManager.getInstance().updateKeyFunc(newKeyFunc);
                                    KeyManager.getInstance().saveKeyFunc(newKeyFunc);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }).setNegativeButton(R.string.cancel, null)
                        .setCancelable(false)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                KeyManager.getInstance().clearPressedKeys();
                                recordingStarted = false;
                                recordingFull = false;
                                keyNameView = null;
                            }
                        }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        KeyManager keyManager = KeyManager.getInstance();
                        /*过滤不能设置为快捷键的按键*/
                        boolean onPc = (event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0;
                        if (keyCode == KeyEvent.KEYCODE_BACK && !onPc)
                            return false;
                        if (!keyManager.isSupportedKey(keyCode, event))
                            return false;

                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (!recordingStarted) {
                                keyManager.clearPressedKeys();
                                keys.clear();
                                recordingStarted = true;
                            }

                            if (!recordingFull) {
                                KeyFuncs.Key key = keyManager.findKey(keyCode);
                                if (key != null && keyManager.isKeyEnabled(keyCode)) {
                                    boolean added = false;
                                    for (KeyFuncs.Key k : keys) {
                                        if (k.getKeyCode() == keyCode) {
                                            added = true;
                                            break;
                                        }
                                    }

                                    if (!added) {
                                        keys.add(new KeyFuncs.Key(key.getKeyCode(), key.getKeyName()));
                                        if (keys.size() == keyManager.getMaxKeyCount()) {
                                            recordingFull = true;
                                        }
                                        newKeyFunc.sortKey();
                                        keyNameView.setText(newKeyFunc.getKeysName(1));
                                    }
                                }
                            }
                            keyManager.pressKey(keyCode);

                        } else if (event.getAction() == KeyEvent.ACTION_UP) {
                            keyManager.releaseKey(keyCode);
                            if (keyManager.getPressedKeys().size() == 0) {
                                if (!keyManager.isKeyFuncAvailable(newKeyFunc)) {
                                    //toast冲突了,不让更新
                                    ToastHelper.showRes(R.string.please_reset_fastkey);
                                    newKeyFunc.getKey().clear();
                                }

                                recordingStarted = false;
                                recordingFull = false;
                            }
                        }
                        return true;
                    }
                }).create().show();
            }
        }
    }

    private class KeyItemHolder extends RecyclerView.ViewHolder {
        public TextView keyNameView;
        public TextView funcNameView;

        public KeyItemHolder(@NonNull View itemView) {
            super(itemView);
            funcNameView = itemView.findViewById(R.id.func_name);
            keyNameView = itemView.findViewById(R.id.key_name);
            itemView.setOnClickListener(KeySettingActivity.this);
        }
    }

    private class KeyFuncAdapter extends RecyclerView.Adapter<KeyItemHolder> {

        ArrayList<KeyFuncs.KeyFunc> funcs = KeyManager.getInstance().getKeyFuncs().getAllKeyFunc();

        @Override
        public void onBindViewHolder(@NonNull KeyItemHolder holder, int position) {
            KeyFuncs.KeyFunc func = funcs.get(position);
            if (func != null) {
                holder.funcNameView.setText(func.getFunc().getFuncName());
                holder.keyNameView.setText(func.getKeysName(0));
            } else {
                holder.funcNameView.setText("");
                holder.keyNameView.setText("");
            }
            holder.itemView.setTag(func);
        }

        @NonNull
        @Override
        public KeyItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(KeySettingActivity.this).inflate(R.layout.key_setting_item, parent, false);
            return new KeyItemHolder(view);
        }

        @Override
        public int getItemCount() {
            return funcs == null ? 0 : funcs.size();
        }
    }
}
