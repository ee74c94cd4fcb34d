/*
 * Shows one onboarding page whose layout, image and title resource ids all come from the argument
 * bundle passed to newInstance. onCreateView inflates the layout, then onActivityCreated decodes
 * the image at reduced size and sets the title, reaching views through a per-id cache that
 * onDestroyView clears so stale views are not reused.
 */
package app.coins;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ui.ids.ViewIds;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class OnboardingFragment extends Fragment {
    public HashMap viewCache;

    /**
     * A null bundle fails with a NullPointerException through the Kotlin intrinsics helper rather
     * than creating an argument-less fragment.
     */
    public static final OnboardingFragment newInstance(Bundle bundle) {
        if (bundle != null) {
            OnboardingFragment onboardingFragment = new OnboardingFragment();
            onboardingFragment.setArguments(bundle);
            return onboardingFragment;
        }
        Intrinsics.throwJavaNpe("args");
        throw null;
    }

    // Inflates the layout whose id is passed in the arguments.
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Integer num;
        if (layoutInflater != null) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                // A missing key yields layout id 0; only absent arguments give null and throw.
                num = Integer.valueOf(arguments.getInt("ON_BOARDING_LAYOUT_ID", 0));
            } else {
                num = null;
            }
            if (num == null) {
                Intrinsics.throwNpe();
                throw null;
            }
        } else {
            Intrinsics.throwJavaNpe("inflater");
            throw null;
        }
        return layoutInflater.inflate(num.intValue(), viewGroup, false);
    }

    /**
     * Caches findViewById results by id. Without a view it returns null without caching, so the
     * lookup is retried later.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            // Before onCreateView has returned a view, or after it is destroyed, getView is null
            // and nothing is stored.
            view = getView();
            if (view == null) {
                return null;
            }
            view = view.findViewById(id);
            // A null findViewById result is stored too, but get then returns null again, so that
            // id is looked up afresh on each call.
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    // Clears the cached view lookups.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    // Loads the downsampled onboarding image and the title text from the arguments.
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Integer imageResId;
        super.onActivityCreated(savedInstanceState);
        ImageView imageView = (ImageView) findCachedView(ViewIds.main_image);
        Resources resources = getResources();
        Bundle arguments = getArguments();
        if (arguments != null) {
            imageResId = Integer.valueOf(arguments.getInt("ON_BOARDING_IMAGE_RES_ID", 0));
        } else {
            imageResId = null;
        }
        if (imageResId != null) {
            int resId = imageResId.intValue();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image dimensions into options without allocating
            // pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(resources, resId, options);
            int height = options.outHeight;
            int width = options.outWidth;
            int sampleSize = 1;
            if (height > 400 || width > 200) {
                int halfHeight = height / 2;
                int halfWidth = width / 2;
                // Doubles the sample size while the halved image still spans at least 400 by 200;
                // for height 1600 and width 800 the halves are 800 and 400, so sampleSize goes 1,
                // 2, 4 and stops at 4, decoding about 400x200.
                while (halfHeight / sampleSize >= 400 && halfWidth / sampleSize >= 200) {
                    sampleSize *= 2;
                }
            }
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeResource(resources, resId, options);
            imageView.setImageBitmap(bitmap);
            // The title view is optional; a layout without welcome_text keeps its image and skips
            // the title.
            if (findCachedView(ViewIds.welcome_text) != null) {
                TextView textView = (TextView) findCachedView(ViewIds.welcome_text);
                Integer titleResId = null;
                if (arguments != null) {
                    // Unlike the other keys this read has no explicit default, so a missing title
                    // key reads as 0.
                    titleResId = Integer.valueOf(arguments.getInt("ON_BOARDING_TITLE"));
                }
                if (titleResId != null) {
                    textView.setText(getString(titleResId.intValue()));
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            }
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }
}
