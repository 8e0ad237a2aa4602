/*
 * Shows a bottom-anchored, half-screen list dialog for picking one subscription, filled from the
 * "initPosition" and "subscriptionInfoList" arguments, so setArguments must run before
 * onCreateDialog. When the dialog is shown and on each tap, selectItem clamps the index, rejects
 * unavailable entries, stores the index and restyles the visible rows. An accepted tap dismisses
 * the dialog, and the host activity gets onDismiss if it implements that listener. A cancel, from
 * back, an outside touch or a downward fling, sends onCancel instead and suppresses the dismiss
 * callback. Callers read the chosen index back through getSelectedPosition.
 */
package com.ixrorex.mykyivstar.presentation.widgets.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ixrorex.mykyivstar.R;

import java.util.List;
import java.util.Objects;

public class SubscriptionSelectDialog extends DialogFragment
{
	private AlertDialog dialog;

	/**
	 * Row style codes understood by setItemView; any other value applies only the fonts.
	 */
	static final int ITEM_SELECTED = 0;
	static final int ITEM_NORMAL = 1;
	static final int ITEM_DISABLE = 2;

	private SubscriptionArrayAdapter adapter;

	/**
	 * Static, so every instance of this dialog shares one index, and getSelectedPosition still
	 * returns it after this instance closes.
	 */
	private static int currentPosition;

	/**
	 * Static because setItemView is static and reads them, so setFonts must have run before any
	 * row is styled.
	 */
	private static Typeface typefaceSmall;
	private static Typeface typefaceBig;

	private List<SubscriptionInfo> subscriptionInfoList;

	/**
	 * Reset in onCreateDialog and set in onCancel, which runs before onDismiss on a cancel, so
	 * onDismiss can tell a cancel from a plain dismissal.
	 */
	private boolean isCancel;

	public SubscriptionSelectDialog()
	{
		// Required empty public constructor
	}

	@Override
	public void setArguments(Bundle bundle)
	{
		super.setArguments(bundle);

		// The bundle must be non-null; a missing initPosition reads as 0.
		setCurrentPosition(bundle.getInt("initPosition"));
		subscriptionInfoList = bundle.getParcelableArrayList("subscriptionInfoList");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Fails fast if the fragment is not attached, since the fonts, list and builder all need
		// the activity.
		final FragmentActivity parentActivity = Objects.requireNonNull(getActivity());
		setFonts(parentActivity);
		isCancel = false;
		ListView listView = new ListView(parentActivity);
		AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
		adapter = new SubscriptionArrayAdapter(parentActivity, R.layout.subscription_info_item, subscriptionInfoList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listenerListView);

		// The list is set on the created dialog rather than the builder, so the custom view and
		// title are attached after creation.
		dialog = builder.create();
		dialog.setView(listView);

		// при показе выделяем текущую позицию и прокручиваем список к ней
		DialogInterface.OnShowListener listenerDismiss = di -> {
			selectItem(listView, currentPosition);
			// Scrolls the list so the restored row is visible when the dialog opens.
			listView.setSelection(currentPosition);
		};
		dialog.setOnShowListener(listenerDismiss);

		View titleView = View.inflate(parentActivity, R.layout.subscription_select_dialog_title, null);
		TextView textView = titleView.findViewById(R.id.txtMyNumbers);
		textView.setTypeface(typefaceSmall);
		dialog.setCustomTitle(titleView);

		return dialog;
	}

	/**
	 * Reloads both faces from assets each time a dialog is created, replacing the shared static
	 * values.
	 */
	private static void setFonts(Context pContext)
	{
		typefaceBig = Typeface.createFromAsset(pContext.getAssets(), "fonts/Averta_Bold.otf");
		typefaceSmall = Typeface.createFromAsset(pContext.getAssets(), "fonts/Averta_SemiBold.otf");
	}

	@Override
	public void onStart()
	{
		super.onStart();

		Dialog dialog = getDialog();
		if (dialog != null)
		{
			Window window = dialog.getWindow();
			if (window != null)
			{
				DisplayMetrics displayMetrics = new DisplayMetrics();
				Objects.requireNonNull(getActivity()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
				// Half the display height, for example 1920 px gives a 960 px dialog pinned to the
				// bottom edge.
				int dialogHeight = displayMetrics.heightPixels / 2;
				window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, dialogHeight);
				window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				window.setBackgroundDrawableResource(R.drawable.subscription_select_dialog_background);

				final GestureDetector gestureDetector = new GestureDetector(getActivity(), new MyGestureDetector());
				View.OnTouchListener touchListener = (v, event) -> {
					int action = event.getAction();
					// Every event goes to the detector first so a downward fling can be seen;
					// ACTION_UP also reports a click, and other actions are consumed.
					boolean handled = gestureDetector.onTouchEvent(event);
					if (action == MotionEvent.ACTION_DOWN)
					{
						return handled;
					}
					else if (action == MotionEvent.ACTION_UP)
					{
						return v.performClick();
					}
					else
					{
						return true;
					}
				};
				window.getDecorView().setOnTouchListener(touchListener);
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);

		Activity activity = getActivity();
		// Skipped after a cancel, so the host gets exactly one of the two callbacks.
		if (!isCancel && activity instanceof DialogInterface.OnDismissListener)
		{
			((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
		this.isCancel = true;

		Activity activity = getActivity();
		if (activity instanceof DialogInterface.OnCancelListener)
		{
			((DialogInterface.OnCancelListener) activity).onCancel(dialog);
		}
	}

	/**
	 * Holds the last accepted index, or the initial one if nothing was tapped.
	 */
	int getSelectedPosition()
	{
		return currentPosition;
	}

	// обработчик выбора строки в списке счетов
	private final AdapterView.OnItemClickListener listenerListView = (parentAdapterView, view, position, id) -> {
		// Only an available row closes the dialog; tapping an unavailable row leaves it open and
		// keeps the previous selection.
		if (selectItem(parentAdapterView, position))
		{
			dialog.dismiss();
		}
	};

	private static void setCurrentPosition(int pCurrentPosition)
	{
		currentPosition = pCurrentPosition;
	}

	private boolean selectItem(AdapterView<?> parentAdapterView, int position)
	{
		int maxPosition = parentAdapterView.getCount() - 1;
		// Clamps into range, for example with 5 items a position of 7 becomes 4 and -2 becomes 0.
		position = (position <= maxPosition) ? Math.max(position, 0) : maxPosition;
		SubscriptionInfo selectedInfo = (SubscriptionInfo) parentAdapterView.getItemAtPosition(position);
		if (!selectedInfo.isAvailable())
		{
			return false;
		}

		setCurrentPosition(position);
		// The adapter also learns the index, so rows it builds later while scrolling can be styled
		// to match.
		adapter.setSelectedPosition(currentPosition);

		int firstVisible = parentAdapterView.getFirstVisiblePosition();
		int lastVisible = parentAdapterView.getLastVisiblePosition();
		// Only on-screen rows exist as child views, for example first 3 and last 7 gives 5
		// children indexed 0 to 4.
		int countVisible = lastVisible - firstVisible + 1;

		// Converts the adapter index to a child index, so position 5 with first visible 3 is child
		// 2.
		int currentVisiblePosition = currentPosition - firstVisible;

		View view;
		for (int i = 0; i < countVisible; i++)
		{
			view = parentAdapterView.getChildAt(i);

			SubscriptionInfo subscriptionInfo = (SubscriptionInfo) parentAdapterView.getItemAtPosition(firstVisible + i);
			if (!subscriptionInfo.isAvailable())
			{
				// The unavailable check comes first, so a disabled row is never drawn as selected.
				setItemView(getActivity(), view, ITEM_DISABLE);
			}
			else if (currentVisiblePosition == i)
			{
				setItemView(getActivity(), view, ITEM_SELECTED);
			}
			else
			{
				setItemView(getActivity(), view, ITEM_NORMAL);
			}
		}

		return true;
	}

	/**
	 * Static and stateless apart from the shared typefaces, so any caller with a context and an
	 * inflated item view can apply a style.
	 */
	static void setItemView(Context context, View itemView, int itemType)
	{
		TextView txtSubscriptionName = itemView.findViewById(R.id.txtSubsriptionName);
		txtSubscriptionName.setTypeface(typefaceBig, Typeface.BOLD);

		TextView txtSubscriptionId = itemView.findViewById(R.id.txtSubscriptionId);
		txtSubscriptionId.setTypeface(typefaceSmall);

		TextView txtBalanceIntPart = itemView.findViewById(R.id.txtBalanceIntPart);
		txtBalanceIntPart.setTypeface(typefaceBig, Typeface.BOLD);

		TextView txtBalanceFractPart = itemView.findViewById(R.id.txtBalanceFractPart);
		txtBalanceFractPart.setTypeface(typefaceBig, Typeface.BOLD);

		TextView txtCurrencyUnit = itemView.findViewById(R.id.txtCurrencyUnit);
		txtCurrencyUnit.setTypeface(typefaceSmall);

		TextView txtNotAvailable = itemView.findViewById(R.id.txtNotAvailable);
		txtNotAvailable.setTypeface(typefaceSmall);

		// Colours are resolved on every call rather than cached.
		int colorBack = ContextCompat.getColor(context, R.color.colorLightBlue);
		int colorText = ContextCompat.getColor(context, R.color.colorLinesLight);
		int colorTextGray = ContextCompat.getColor(context, R.color.colorLightGray);
		int colorTextDark = ContextCompat.getColor(context, R.color.colorLinesDark);

		switch (itemType)
		{
			case ITEM_NORMAL:
			{
				itemView.setBackgroundColor(Color.TRANSPARENT);
				txtSubscriptionName.setTextColor(colorTextDark);
				txtSubscriptionId.setTextColor(colorTextGray);
				txtBalanceIntPart.setTextColor(colorTextDark);
				txtBalanceFractPart.setTextColor(colorTextDark);
				txtCurrencyUnit.setTextColor(colorTextGray);
				txtNotAvailable.setVisibility(View.GONE);
				break;
			}
			case ITEM_SELECTED:
			{
				itemView.setBackgroundColor(colorBack);
				txtSubscriptionName.setTextColor(colorText);
				txtSubscriptionId.setTextColor(colorText);
				txtBalanceIntPart.setTextColor(colorText);
				txtBalanceFractPart.setTextColor(colorText);
				txtCurrencyUnit.setTextColor(colorText);
				txtNotAvailable.setVisibility(View.GONE);
				break;
			}
			case ITEM_DISABLE:
			{
				// Drawn like a normal row, with the not-available label shown as the only
				// difference.
				itemView.setBackgroundColor(Color.TRANSPARENT);
				txtSubscriptionName.setTextColor(colorTextDark);
				txtSubscriptionId.setTextColor(colorTextGray);
				txtBalanceIntPart.setTextColor(colorTextDark);
				txtBalanceFractPart.setTextColor(colorTextDark);
				txtCurrencyUnit.setTextColor(colorTextGray);
				txtNotAvailable.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Cancels the dialog on a fast downward fling, and is fed only by the decor view touch
	 * listener set in onStart.
	 */
	private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener
	{
		private static final int SWIPE_MIN_DISTANCE = 80;
		private static final int SWIPE_THRESHOLD_VELOCITY = 120;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			// Screen y grows downward, so a positive delta means the finger moved down, for
			// example 100 px at 200 px/s passes both limits.
			float deltaY = e2.getY() - e1.getY();

			if ((deltaY > SWIPE_MIN_DISTANCE) && (Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY))
			{
				// cancel rather than dismiss, so onCancel runs, sets isCancel and notifies the
				// host.
				dialog.cancel();
			}

			return super.onFling(e1, e2, velocityX, velocityY);
		}
	}
}
