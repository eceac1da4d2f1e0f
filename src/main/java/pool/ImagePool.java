package pool;

import android.media.Image;

/**
 * A pool of Image objects whose release closes the image instead of keeping it, whatever the
 * reused flag says.
 */
public class ImagePool extends ObjectPool {

    public ImagePool(int length) {
        super(length, Image.class);
    }

    @Override
    public void release(Object o, boolean reused) {
        Image image = (Image) o;
        try {
            // Exceptions from close() are swallowed, so releasing an image never throws.
            image.close();
        } catch (Exception ignored) {}
    }
}
