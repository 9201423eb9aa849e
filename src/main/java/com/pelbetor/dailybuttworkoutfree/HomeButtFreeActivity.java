package com.pelbetor.dailybuttworkoutfree;

import com.pelbetor.dailyworkout.HomeActivity;

/**
 * Whether the free or paid layout is shown is decided by the is_free resource that HomeActivity
 * reads.
 */
public class HomeButtFreeActivity extends HomeActivity {
    // everything is in the base class
}
