/*
 * Renders GoodsEntity2 search results as grid cells, or, when the first entry carries suggestions,
 * as a single "search same" text row with clickable suggestion links. getItemViewType and
 * onCreateViewHolder pick the layout, and convert either hands off to bindSameSearch or fills in
 * the title, image, price, stars, label badge, wish heart and click handlers. Cart and suggestion
 * taps go to the ActionListener from setListener, item taps open GoodsDetailsActivity, and heart
 * taps reach WishPresenter through addWish or removeWish. The keyword from setKeyword feeds the
 * suggestion row and must be set before that row binds.
 */
package com.renletra.geekbuying.page.goods.adapter;

import android.content.Context;
import android.graphics.Point;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.GlideHelper.ImageLoader2;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.BaseActivity;
import com.renletra.geekbuying.entities.common.GoodsEntity2;
import com.renletra.geekbuying.page.goods.GoodsDetailsActivity;
import com.renletra.geekbuying.presenter.WishPresenter;
import com.renletra.geekbuying.presenter.callback.WishCallback;
import com.renletra.geekbuying.util.EventTracker;
import com.renletra.geekbuying.util.ImageUrlUtils;
import com.renletra.geekbuying.util.LabelUtil;
import com.renletra.geekbuying.util.MoreTouchUtil;
import com.renletra.geekbuying.util.NetworkUtils;
import com.renletra.geekbuying.widget.StarView;

import lib.base.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsGridAdapter extends RecyclerBaseAdapter<GoodsEntity2>
{
	/**
	 * The same object the base adapter receives. It is used for image loading and for opening the
	 * details screen.
	 */
	private Context context;
	/**
	 * May be null, in which case cart and suggestion taps are ignored.
	 */
	private ActionListener listener;
	/**
	 * bindSameSearch reads keyword.length(), so this must be non-null before a suggestion row is
	 * bound.
	 */
	private String keyword;

	public GoodsGridAdapter(@NonNull Context cxt, @NonNull List<GoodsEntity2> list)
	{
		super(cxt, list);
		this.context = cxt;
	}

	/**
	 * Turns the heart red and animates it before the request returns; an error turns it gray
	 * again, and a login prompt also turns it gray and clears the item's wish flag.
	 */
	private void addWish(final ImageView imageView, final GoodsEntity2 entity)
	{
		imageView.setImageResource(R.mipmap.ic_red_love);
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.add_wishlist_heart_anim);
		imageView.startAnimation(anim);
		new WishPresenter(new WishCallback()
		{
			@Override
			public void onNeedLogin()
			{
				imageView.setImageResource(R.mipmap.ic_gray_love);
				imageView.clearAnimation();
				entity.setWish(false);
				EventTracker.invalidate("load_control", "account_info");
			}

			@Override
			public void onError(int netErrorType, String error)
			{
				imageView.setImageResource(R.mipmap.ic_gray_love);
				imageView.clearAnimation();
			}

			@Override
			public String getTag()
			{
				return GoodsGridAdapter.class.getSimpleName();
			}
		}).addWish(entity.getId());
	}

	/**
	 * The caller has already grayed the heart and cleared the wish flag, and neither callback
	 * restores them. The id reaches the presenter narrowed to int.
	 */
	private void removeWish(long entityId)
	{
		new WishPresenter(new WishCallback()
		{
			@Override
			public void onNeedLogin()
			{
				EventTracker.invalidate("load_control", "account_info");
			}

			@Override
			public void onError(int netErrorType, String error)
			{
			}

			@Override
			public String getTag()
			{
				return GoodsGridAdapter.class.getSimpleName();
			}
		}).removeWish((int)entityId);
	}

	/**
	 * Builds the formatted prefix plus a space, then each suggestion followed by a comma and two
	 * spaces. Each suggestion's start and end offsets are recorded before the suggestion is
	 * appended.
	 */
	private void bindSameSearch(ViewHolder holder,final GoodsEntity2 goodsEntity2)
	{
		TextView tvSame = (TextView) holder.getView(R.id.tv_same);

		final List<String> suggests = goodsEntity2.getSuggests();

		String format = String.format(getContext().getString(R.string.search_same),keyword);
		StringBuilder tvSameTextBuilder = new StringBuilder(format);
		tvSameTextBuilder.append(" ");

		// the keyword is expected at a fixed offset of the formatted text
		List<Point> pointList = new ArrayList<>();
		// The span covers keyword.length() characters starting at 25, so a 4-character keyword is
		// colored over offsets 25 to 29.
		pointList.add(new Point(25,keyword.length() + 25));

		for (String suggest : suggests)
		{
			// Worked example: with the prefix at length L and suggests ["a", "bb"], "a" gets span
			// [L, L+1] and the builder reaches L+4, then "bb" gets [L+4, L+6] and the builder
			// reaches L+9.
			Point point = new Point(tvSameTextBuilder.length(),tvSameTextBuilder.length() + suggest.length());
			tvSameTextBuilder.append(suggest).append(",  ");
			pointList.add(point);
		}
		// Removes the comma of the final separator. At length L+9, deleteCharAt(L+6) turns the
		// tail "bb,  " into "bb  " before "?" is appended. This needs at least one suggestion,
		// which convert ensures before calling.
		tvSameTextBuilder.deleteCharAt(tvSameTextBuilder.length() - 3).append("?");

		SpannableString spannableString = new SpannableString(tvSameTextBuilder.toString());
		for (int i = 0;i < pointList.size();i++)
		{
			final int index = i;
			Point point = pointList.get(i);
			// Every range is colored blue_157efb, the keyword included, and
			// SPAN_EXCLUSIVE_EXCLUSIVE keeps a span from growing when text is inserted at its
			// edges.
			spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.blue_157efb)),point.x,point.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Only suggestion ranges become clickable; the keyword range is the one starting at
			// offset 25.
			if (point.x != 25)
			{
				spannableString.setSpan(new ClickableSpan()
				{
					@Override
					public void onClick(View widget)
					{
						// pointList holds the keyword at index 0, so pointList index i maps to
						// suggests index i - 1.
						if (listener != null)
							listener.onSuggestClick(suggests.get(index - 1));
					}
				},point.x,point.y,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		// LinkMovementMethod is what routes taps on the text to the ClickableSpan handlers.
		tvSame.setMovementMethod(LinkMovementMethod.getInstance());
		tvSame.setText(spannableString);
	}

	@Override
	public int getItemViewType(int position)
	{
		// Type 1 is returned only for position 0 when its entity has suggestions. Every other row
		// takes the base type and the grid layout.
		if (!CollectionUtils.isEmpty(getData()) && position == 0)
		{
			GoodsEntity2 entity = getData().get(position);
			List<String> suggests = entity.getSuggests();
			if (!CollectionUtils.isEmpty(suggests))
			return 1;
		}

		return super.getItemViewType(position);
	}

	@Override
	protected void convert(ViewHolder viewHolder, final GoodsEntity2 goodsEntity2, int i)
	{
		// A null entity leaves the recycled cell as it was.
		if (goodsEntity2 != null)
		{
			// An entity with suggestions takes the text-row path and skips every product field
			// below.
			if (!CollectionUtils.isEmpty(goodsEntity2.getSuggests()))
			{
				bindSameSearch(viewHolder,goodsEntity2);
				return;
			}

			final ImageView imageView = (ImageView) viewHolder.getView(R.id.img_goods);
			final ImageView wishView = (ImageView) viewHolder.getView(R.id.iv_add_wish);

			viewHolder.setText(R.id.tv_grid_title, goodsEntity2.getName());
			// A wished item shows the yellow heart here, while addWish shows the red one during
			// its request.
			if (goodsEntity2.isWish())
			{
				wishView.setImageResource(R.mipmap.ic_yellow_love);
			} else
			{
				wishView.setImageResource(R.mipmap.ic_gray_love);
			}

			ImageLoader2.getInstance().loadImage(context, ImageUrlUtils.formatUrl(goodsEntity2.getImgUrl()), imageView);

			((TextView) viewHolder.getView(R.id.tv_goodsPrice)).setText(goodsEntity2.getPriceDisplay());
			StarView star = (StarView) viewHolder.getView(R.id.starBar);
			star.setProgress((float) goodsEntity2.getStarScore());
			// A zero score hides the stars with INVISIBLE, which keeps their space in the cell.
			if (goodsEntity2.getStarScore() == 0)
			{
				star.setVisibility(View.INVISIBLE);
			} else
			{
				star.setVisibility(View.VISIBLE);
			}

			final RelativeLayout lableLayout = (RelativeLayout) viewHolder.getView(R.id.rl_flash_layout);
			// Each branch sets both the label layout and the app-only icon, because recycled cells
			// keep the previous item's visibility. Label 0 hides both; 6 shows the off_lable text
			// when getLabelOff is non-zero; 30 shows only the app-only icon; any other value shows
			// LabelUtil's text when it is non-empty.
			if(goodsEntity2.getLabel() !=0  ){
				viewHolder.getView(R.id.iv_app_only).setVisibility(View.GONE);
				if(goodsEntity2.getLabel() == 6){
					if(goodsEntity2.getLabelOff() != 0) {
						lableLayout.setVisibility(View.VISIBLE);
						viewHolder.setText(R.id.label, String.format(getContext().getResources().getString(R.string.off_lable), goodsEntity2.getLabelOff()));
					}else{
						lableLayout.setVisibility(View.GONE);
					}
				}
				else if(goodsEntity2.getLabel() == 30){
					lableLayout.setVisibility(View.GONE);
					viewHolder.getView(R.id.iv_app_only).setVisibility(View.VISIBLE);
				}else{
					if(!TextUtils.isEmpty(LabelUtil.getLabelText(goodsEntity2.getLabel()))){
						lableLayout.setVisibility(View.VISIBLE);
						viewHolder.setText(R.id.label, LabelUtil.getLabelText(goodsEntity2.getLabel()));
					}else{
						lableLayout.setVisibility(View.GONE);
					}
				}
			}
			else{
				viewHolder.getView(R.id.iv_app_only).setVisibility(View.GONE);
				lableLayout.setVisibility(View.GONE);
			}

			//add wish
			MoreTouchUtil.expandTouchArea(wishView, 10, 10, 10, 10);
			// The listener is replaced on every bind so it captures this cell's entity and heart
			// view. Taps do nothing while no network is available.
			wishView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (NetworkUtils.isNetworkAvailable(getContext()))
					{
						// Removal updates the icon and flag before its request is sent. Adding
						// sets the flag first and lets addWish's login callback roll it back.
						if (goodsEntity2.isWish())
						{
							wishView.setImageResource(R.mipmap.ic_gray_love);
							removeWish(goodsEntity2.getId());
							goodsEntity2.setWish(false);
						} else
						{
							goodsEntity2.setWish(true);
							addWish(wishView,goodsEntity2);
						}
					}
				}
			});

			ImageView ivAddCart = (ImageView) viewHolder.getView(R.id.iv_add_cart);
			ivAddCart.setVisibility(View.VISIBLE);

			viewHolder.getView(R.id.rl_goods_item).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Casts the stored context, so the adapter must have been built with a
					// BaseActivity.
					GoodsDetailsActivity.start((BaseActivity)context, goodsEntity2.getId(), false);
				}
			});

			// Cart taps pass the id narrowed to int and are dropped when no listener is set.
			viewHolder.getView(R.id.iv_add_cart).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (listener != null)
						listener.onCartClick((int)goodsEntity2.getId());
				}
			});
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// Type 1 comes from getItemViewType for a first row that carries suggestions.
		if (viewType == 1)
		{
			View view = LayoutInflater.from(getContext()).inflate(R.layout.item_goods_list_nosearch, parent, false);
			return new ViewHolder(view);
		}else
		{
			View view = LayoutInflater.from(getContext()).inflate(R.layout.item_goods_grid, parent, false);
			return new ViewHolder(view);
		}
	}

	public void setKeyword(String keyword)
	{
		this.keyword = keyword;
	}

	public void setListener(ActionListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Implemented by the host screen; GoodsListAdapter takes this same interface.
	 */
	public interface ActionListener
	{
		void onCartClick(int goodId);
		void onSuggestClick(String suggest);
	}
}
