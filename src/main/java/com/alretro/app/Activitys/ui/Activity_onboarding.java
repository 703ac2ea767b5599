/*
 * Runs a three-page onboarding pager with a row of dot indicators and skip and next buttons. The
 * layouts array drives the adapter's pages, the dot count and the next button's end check, so
 * adding a layout updates all three. Page changes rebuild the dots through pageChangeListener.
 * Skip, or next on the last page, finishes the activity.
 */
package com.alretro.app.Activitys.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import adapters.OnboardingPagerAdapter;
import com.pixplicity.easyprefs.library.Prefs;

import com.alretro.app.R;

public class Activity_onboarding extends AppCompatActivity {



    public ViewPager viewPager;
    public LinearLayout dotsLayout;
    public  int[] layouts = new int[]{
            R.layout.fragment_onboarding1,
            R.layout.fragment_onboarding2,
            R.layout.fragment_onboarding3
    };
    public TextView skipButton,nextButton;
    public OnboardingPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        // The flag is written as soon as the screen is created, before any page is viewed or skip
        // is pressed.
        Prefs.putBoolean("ShowOnboarding", true);

        viewPager = findViewById(R.id.viewPager);


        dotsLayout = findViewById(R.id.dotsindicator_layout);
        skipButton = findViewById(R.id.btnSkip);
        nextButton = findViewById(R.id.btnNext);

        pagerAdapter = new OnboardingPagerAdapter(getSupportFragmentManager(), layouts);
        viewPager.setAdapter(pagerAdapter);

        // The listener fires only on later page changes, so the first page's dots are drawn here
        // directly.
        updateDots(0); // for the first page
        viewPager.addOnPageChangeListener(pageChangeListener);

        skipButton .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishOnboarding();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the last page (index 2) this gives 3, which fails the check against
                // layouts.length, so the activity finishes instead of paging.
                int current = getItem(+1);
                if (current < layouts.length) {
                    viewPager.setCurrentItem(current);
                } else {
                    finishOnboarding();
                }
            }
        });


    }

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateDots(position);
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }
        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };
    /**
     * Rebuilds every dot on each call instead of swapping drawables, so the old views are removed
     * first; the margins are in pixels, 8 on each side.
     */
    public final void updateDots(int currentPosition) {
        int dotsCount = layouts.length;
        ImageView[] dots = new ImageView[dotsCount];

        dotsLayout.removeAllViews(); // remove old dots
        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(this);
            if (i == currentPosition) {
                dots[i].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.dot_active));
            } else {
                dots[i].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.dot_inactive));
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(8, 0, 8, 0);
            dotsLayout.addView(dots[i], params);
        }
    }

    public final void finishOnboarding() {
        finish();
    }

    /**
     * Returns the current page index shifted by i, with no clamping to the page count.
     */
    private int getItem(int i) {
        return viewPager .getCurrentItem() + i;
    }
}
