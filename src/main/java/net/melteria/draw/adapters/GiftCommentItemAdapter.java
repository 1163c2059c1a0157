/*
 * Lists gift records as comment rows showing the sender's avatar, certification badge, name with
 * VIP icon, the time, and a sentence naming the gift. The sentence is built from a string
 * template. The gift is looked up in Dictionary by id and its small picture is drawn inline
 * through a GlideImageSpan, and the sender's words are added when present. A tap on an avatar
 * opens that sender's user centre, using the BaseUser stored on the avatar's tag. The context must
 * be set before rows are created or bound, since inflation, Glide and the span all use it.
 */
package net.melteria.draw.adapters;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.common.Dictionary;
import net.melteria.draw.model.GiftItem;
import net.melteria.draw.model.result.GiftResult;
import net.melteria.draw.model.result.GiftsTable;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.VipUtils;
import net.melteria.draw.view.CircleCropTransform;
import net.melteria.draw.view.GlideImageSpan;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import app.collect.UserActions;

import app.crypto.StringCipher;

public class GiftCommentItemAdapter extends RecyclerView.Adapter<GiftCommentItemAdapter.ViewHolder> implements View.OnClickListener{

	private Context context;
	/**
	 * Starts as an empty result so addGifts can append before setGiftResult is called;
	 * setGiftResult replaces it.
	 */
	private GiftResult giftResult = new GiftResult();

	public void setContext(Context context) {
		this.context = context;
	}

	//追加礼物列表
	public void addGifts(List<GiftItem> gifts){
		// Adds without notifying, so callers must refresh the adapter.
		giftResult.getGifts().addAll(gifts);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		public TextView timeText;
		public TextView contentText;
		public ImageView avatarImage;
		public ImageView vipImage;
		public TextView nameText;

		public ViewHolder(View view) {
			super(view);
			avatarImage = view.findViewById(R.id.dynamic_userIcon);
			vipImage = view.findViewById(R.id.user_vip);
			timeText = view.findViewById(R.id.textView_time);
			nameText = view.findViewById(R.id.textView_name);
			contentText = view.findViewById(R.id.textView_content);

			// Set once here and again on every bind; the user-less branch removes it.
			avatarImage.setOnClickListener(GiftCommentItemAdapter.this);
		}
	}
	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		GiftItem giftItem = giftResult.getGifts().get(position);
		if(giftItem != null){
			holder.timeText.setText(giftItem.getCreateTime());

			// The template takes the gift name as its format argument. When the gift is unknown,
			// an empty name is used and no image is shown.
			String giftComment = ResourceHelper.getString(R.string.give_gift_comment);
			GiftsTable.GiftItem gift = Dictionary.instance.getGiftItem(giftItem.getGiftId());
			SpannableStringBuilder spannableStringBuilder = null;
			if(gift != null){
				giftComment = String.format(giftComment, gift.getName());
				// The span runs from the first marker character to just past the second (hence the
				// +1), so both markers and everything between them are drawn as the gift picture.
				// For example, markers at 5 and 9 give a span over 5 to 10.
				int start = giftComment.indexOf(StringCipher.decrypt("Kw=="));
				int end = giftComment.indexOf(StringCipher.decrypt("LQ==")) + 1;
				spannableStringBuilder = new SpannableStringBuilder(giftComment);
				spannableStringBuilder.setSpan(new GlideImageSpan(context,gift.getPicSmallUrl(),holder.contentText),
						start,end,
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}else {
				giftComment = String.format(giftComment, "");
				spannableStringBuilder = new SpannableStringBuilder(giftComment);
			}

			if(!TextUtils.isEmpty(giftItem.getWords())){
				// Non-empty words are appended as a second formatted part after the gift sentence.
				spannableStringBuilder.append(String.format(ResourceHelper.getString(R.string.gift_words), giftItem.getWords()));
			}

			holder.contentText.setText(spannableStringBuilder);

			BaseUser user = giftItem.getUser();
			if(user != null){
				try {
					RequestOptions options = new RequestOptions()
							.dontAnimate()
							.placeholder(R.drawable.small_default_head)
							.error(R.drawable.small_default_head)
							.transform(new CircleCropTransform());
					// Avatars are circle-cropped, and the default head is shown while loading and
					// on failure.
					GlideUtil.with(context).load(user.getAvatar()).apply(options).into(holder.avatarImage);
				}catch (GlideUtil.GlideException e){
					e.printStackTrace();
				}

				// Any positive certification value shows the badge. Its selected state is true
				// only for value 1, which lets the badge drawable tell 1 apart from other values.
				if(user.getCertificationSig() > 0){
					holder.vipImage.setVisibility(View.VISIBLE);
					holder.vipImage.setSelected(user.getCertificationSig() == 1);
				}else {
					holder.vipImage.setVisibility(View.GONE);
				}

				// The user is stored under the R.id.tagsview key, and onClick reads it back with
				// the same key.
				holder.avatarImage.setTag(R.id.tagsview, user);
				holder.avatarImage.setOnClickListener(this);

				holder.nameText.setText(user.getNick());
				VipUtils.setVipIconOnText(holder.nameText, user.getVipId());
			}else {
				// Without a user, taps are cleared and the avatar, name and badge from the
				// previous item are reset on the recycled row.
				holder.avatarImage.setOnClickListener(null);
				holder.avatarImage.setTag(R.id.tagsview, null);
				Glide.with(context).clear(holder.avatarImage);
				holder.avatarImage.setImageResource(R.drawable.small_default_head);
				holder.vipImage.setVisibility(View.GONE);
				holder.nameText.setText("");
				holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
		View v = LayoutInflater.from(context).inflate(R.layout.item_gift_comment, parent, false);
		return new ViewHolder(v);
	}

	public void setGiftResult(GiftResult giftResult) {
		this.giftResult = giftResult;
	}

	@Override
	public int getItemCount() {
		// A null result and a null gift list both count as zero rows.
		if(giftResult == null || giftResult.getGifts() == null) return 0;
		return giftResult.getGifts().size();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Only the avatar id is handled; taps on any other view are ignored.
		if(id == R.id.dynamic_userIcon){
			BaseUser user = (BaseUser) view.getTag(R.id.tagsview);
			UserActions.openUserCenter(context,user.getId());
		}
	}
}
