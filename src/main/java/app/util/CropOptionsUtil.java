package app.util;

import com.yalantis.ucrop.UCrop;

/**
 * Crop settings of the pack covers: a square no larger than 500 x 500.
 */
public class CropOptionsUtil {

    public static UCrop.Options createCropOptions() {
        UCrop.Options options = new UCrop.Options();
        options.withAspectRatio(1, 1);
        options.withMaxResultSize(500, 500);
        return options;
    }
}
