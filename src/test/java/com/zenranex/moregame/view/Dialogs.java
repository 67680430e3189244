/*
 * Test helpers that read what the app's dialogs show. Static dialog instances are read from
 * private fields by reflection in kept, and pages and images are found by depth-first walks of a
 * dialog's view tree in find and collect. describe assembles these readings into a text summary,
 * listing task details only for a task dialog.
 */
package com.zenranex.moregame.view;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenranex.moregame.data.IntegralWallData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads what the app's dialogs show, as a person would see it.
 */
public final class Dialogs {

	private Dialogs() {
	}

	/** The task dialog that the script's command opened, or null. */
	public static DialogMoreGameGetTask shownTaskDialog() {
		// The field names must match the static fields the dialog classes declare, or kept fails
		// the test with an AssertionError.
		return (DialogMoreGameGetTask) kept(DialogMoreGameGetTask.class, "dialogMoreGameGetTask");
	}

	/** The more-games dialog, or null. */
	public static DialogMoreGame shownAdDialog() {
		return (DialogMoreGame) kept(DialogMoreGame.class, "dialogMoreGame");
	}

	/** The pages that the dialog's pager counts; 0 while it shows no pager. */
	public static int pageCount(DialogMoreGame dialog) {
		ContentViewPager pager = pager(dialog);
		// A dialog with no pager, or a pager with no adapter yet, counts as zero pages.
		return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
	}

	public static ContentViewPager pager(DialogMoreGame dialog) {
		return find(dialog.getViewpaLinearLayout(), ContentViewPager.class);
	}

	/** The tasks behind the pages, in page order. */
	public static List<IntegralWallData> tasks(DialogMoreGameGetTask dialog) {
		// Reads the dialog's list field directly, which works because this helper is in the
		// dialog's package.
		return dialog.list;
	}

	/** The round image views under a view that show an image. */
	public static List<RoundMoreGameImageView> images(View root) {
		List<RoundMoreGameImageView> found = new ArrayList<RoundMoreGameImageView>();
		collect(root, found);
		return found;
	}

	/** The drawable resource an image view shows, 0 for a decoded bitmap. */
	public static int imageResource(ImageView view) {
		Drawable drawable = view.getDrawable();
		// Returns -1 when no drawable is set; otherwise Robolectric's shadow gives the resource id
		// the drawable was created from.
		return drawable == null ? -1 : shadowOf(drawable).getCreatedFromResId();
	}

	public static String describe(DialogMoreGame dialog) {
		StringBuilder text = new StringBuilder();
		int pages = pageCount(dialog);
		// With no pages, the summary names each fallback image by its resource entry name instead
		// of listing pages.
		if (pages == 0) {
			for (RoundMoreGameImageView image : images(dialog.getViewpaLinearLayout())) {
				text.append("no pages, image ").append(image.getResources().getResourceEntryName(imageResource(image)));
			}
			return text.toString();
		}
		text.append(pages).append(" pages");
		// Task details are listed only for the task dialog subtype, one line per task in page
		// order.
		if (dialog instanceof DialogMoreGameGetTask) {
			for (IntegralWallData task : tasks((DialogMoreGameGetTask) dialog)) {
				text.append("\n  task ").append(task.getId()).append(": ").append(task.getItem()).append(" x").append(task.getAmnt())
						.append(", state ").append(task.getState()).append(", opens ").append(task.getUrl());
			}
		}
		// Only images under the pager are listed, so fallback images elsewhere in the layout are
		// left out.
		for (RoundMoreGameImageView image : images(pager(dialog))) {
			BitmapDrawable bitmap = (BitmapDrawable) image.getDrawable();
			text.append("\n  page image ").append(bitmap.getBitmap().getWidth()).append("x").append(bitmap.getBitmap().getHeight());
		}
		return text.toString();
	}

	private static void collect(View view, List<RoundMoreGameImageView> found) {
		// Image views with no drawable are skipped, but the walk still descends into every
		// ViewGroup's children.
		if (view instanceof RoundMoreGameImageView && ((ImageView) view).getDrawable() != null) {
			found.add((RoundMoreGameImageView) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), found);
			}
		}
	}

	/**
	 * Returns the first match in pre-order, the root included, or null when no view of the type is
	 * found.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static Object kept(Class<?> type, String name) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			// get(null) reads a static field; any reflection failure is rethrown as an
			// AssertionError so the test fails.
			return field.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
