/*
 * Lets layouts set an image from a drawable resource id through the bind:imageDrawable attribute,
 * delegating to ImageLoader.
 */
package app.evdalin.update;

import android.databinding.BindingAdapter;
import android.widget.ImageView;

public class CustomBindingAdapter {
	@BindingAdapter("bind:imageDrawable")
	public static void loadImage(ImageView imageView, int imageDrawable) {
		ImageLoader.load(imageDrawable, imageView);
	}
}
