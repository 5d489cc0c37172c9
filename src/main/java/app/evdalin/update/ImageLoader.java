/*
 * Loads a drawable resource id into an ImageView with Glide, leaving the image untransformed and
 * caching both original and result on disk.
 */
package app.evdalin.update;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImageLoader
{
  public static void load(int source, ImageView imageView)
  {
    Glide.with(imageView.getContext())
        .load(source)
        .dontTransform()
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .into(imageView);
  }
}
