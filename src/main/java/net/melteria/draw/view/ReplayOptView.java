package net.melteria.draw.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.melteria.draw.R;
import net.melteria.draw.fragments.BaseDialogFragment;

import theme.ThemeUtils;

import app.state.AppState;
import app.crypto.StringCipher;


public class ReplayOptView extends BaseDialogFragment implements View.OnClickListener{

    public final static String TAG= StringCipher.decrypt("");
    private CompatibalTextInputLayut widthInput ;
    private CompatibalTextInputLayut heightInput;
    private View confirmButton;
    private ResizeListener listener;
    private TextView originSizeText;
    private TextView playSizeText;

    private int originWidth ;
    private int originHeight ;
    private int playWidth ;
    private int playHeight ;
    private float scale;
    private int maxWidth;
    private int maxHeight;
    private TextWatcher widthWatcher;
    private TextWatcher heightWatcher;
    private int minSize = 200;
    private View saveAlbumButton;

    private int highlightColor;
    private Activity activity;

    private void updateOriginSize(){
        originSizeText.setText(String.format(getString(R.string.draft_orgin_size),originWidth,originHeight));
    }
    private void initWatchers(){

        widthWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 4) {
                    CharSequence charSequence = s.subSequence(0, 4);
                    widthInput.getEditText().setText(charSequence);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    EditText editText=widthInput.getEditText();
                    if (s.length() > 4) {
                        s.delete(4, s.length());
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                    int width=Integer.valueOf(s.toString());
                    if (width>=minSize&&width<=maxWidth){
                        editText.setTextColor(highlightColor);
                    }else{
                        editText.setTextColor(Color.RED);
                    }
                    //高度与宽度等比变化
                    EditText heightEditView=heightInput.getEditText();
                    heightEditView.removeTextChangedListener(heightWatcher);
                    int height=(int)((originHeight*1f/originWidth)*width);
                    if (height>=minSize&&height<=maxHeight){
                        heightEditView.setTextColor(highlightColor);
                    }else{
                        heightEditView.setTextColor(Color.RED);
                    }
                    heightEditView.setText("" + height);
                    heightEditView.addTextChangedListener(heightWatcher);
                }
            }
        };

        heightWatcher=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 4) {
                    CharSequence charSequence = s.subSequence(0, 4);
                    heightInput.getEditText().setText(charSequence);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    EditText editText=heightInput.getEditText();
                    if (s.length() > 4) {
                        s.delete(4, s.length());
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                    int height=Integer.valueOf(s.toString());
                    if (height>=minSize&&height<=maxHeight){
                        editText.setTextColor(highlightColor);
                    }else{
                        editText.setTextColor(Color.RED);
                    }
                    //宽度与高度等比变化
                    EditText widthEditView=widthInput.getEditText();
                    widthEditView.removeTextChangedListener(widthWatcher);
                    int width=(int)((originWidth*1f/originHeight)*height);
                    if (width>=minSize&&width<=maxWidth){
                        widthEditView.setTextColor(highlightColor);
                    }else{
                        widthEditView.setTextColor(Color.RED);
                    }
                    widthEditView.setText(""+width);
                    widthEditView.addTextChangedListener(widthWatcher);
                }
            }
        };

        widthInput.getEditText().addTextChangedListener(widthWatcher);
        heightInput.getEditText().addTextChangedListener(heightWatcher);

        confirmButton.setOnClickListener(this);
        saveAlbumButton.setOnClickListener(this);
    }

    public  static ReplayOptView newInstance(int originWidth, int originHeight, int playWidth, int playHeight,float scale){
        ReplayOptView fragment=new ReplayOptView();
        Bundle bundle=new Bundle();
        bundle.putInt(StringCipher.decrypt(""),originWidth);
        bundle.putInt(StringCipher.decrypt(""),originHeight);
        bundle.putInt(StringCipher.decrypt(""),playWidth);
        bundle.putInt(StringCipher.decrypt(""),playHeight);
        bundle.putFloat(StringCipher.decrypt(""),scale);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void bindViews(View rootView){

        originSizeText=rootView.findViewById(R.id.draft_origin_size);
        playSizeText=rootView.findViewById(R.id.draft_play_size);
        widthInput=rootView.findViewById(R.id.play_width);
        heightInput=rootView.findViewById(R.id.play_height);
        confirmButton=rootView.findViewById(R.id.sure_btn);
        saveAlbumButton=rootView.findViewById(R.id.save_album);

        Bundle bundle = getArguments();
        if (bundle != null) {
            originWidth=bundle.getInt(StringCipher.decrypt(""));
            originHeight=bundle.getInt(StringCipher.decrypt(""));
            playWidth=bundle.getInt(StringCipher.decrypt(""));
            playHeight=bundle.getInt(StringCipher.decrypt(""));
            scale=bundle.getFloat(StringCipher.decrypt(""));

            maxWidth=Math.min((int)(originWidth*scale),AppState.maxBitmapSize);
            maxHeight=Math.min((int)(originHeight*scale),AppState.maxBitmapSize);

            widthInput.setHint(String.format(getString(R.string.width_str),minSize,maxWidth));
            widthInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            String widthStr = playWidth + "";
            widthInput.getEditText().setText(widthStr);
            widthInput.getEditText().setSelection(widthStr.length());

            heightInput.setHint(String.format(getString(R.string.width_str),minSize, maxHeight));
            heightInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            String heightStr = playHeight + "";
            heightInput.getEditText().setText(heightStr);
            heightInput.getEditText().setSelection(heightStr.length());

            TypedValue outValue=ThemeUtils.resolveContextAttr(activity,R.attr.bold_text_color);
            highlightColor=outValue.data;

        }else{
            dismiss();
        }
    }
    public void setListener(ResizeListener listener) {
        this.listener = listener;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity=getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.replay_opt_layout, container, false);
        bindViews(rootView);
        initWatchers();
        updateOriginSize();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sure_btn:

                if (listener == null) {
                    break;
                }
                String widthS = widthInput.getEditText().getText().toString();
                String heightS = heightInput.getEditText().getText().toString();
                if (TextUtils.isEmpty(widthS)||TextUtils.isEmpty(heightS)) {
                    break;
                }

                int selectedWidth=Integer.valueOf(widthS);
                int selectedHeight=Integer.valueOf(heightS);
                //过滤一次长宽
                if (selectedWidth < minSize||selectedWidth>maxWidth||selectedHeight<minSize||selectedHeight>maxHeight) {
                    break;
                }
                float size=Integer.valueOf(widthS)*1f/originWidth;
                listener.onSizeConfirmed (size);
                dismiss();
                break;

            case R.id.save_album:
                if (listener != null) {
                    listener.onSaveAlbum();
                    dismiss();
                }
                break;

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(getDialogWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public interface ResizeListener {

        void onSaveAlbum();

        void onSizeConfirmed(float scaleDelta);
    }
}
