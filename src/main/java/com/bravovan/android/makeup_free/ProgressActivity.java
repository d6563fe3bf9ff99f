/*
 * Splash screen that reveals the progress layout's flower images, one every 400 ms, then after 3
 * seconds closes itself and opens PodiumActivity. Both timers run on background threads. Only the
 * view update is passed to the UI thread, while finish and startActivity are called straight from
 * the splash timer's thread.
 */
package com.bravovan.android.makeup_free;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class ProgressActivity extends Activity
{

	private static final long DELAY = 3 * 1000;
	private boolean scheduled = false;

	private Timer splashTimer;
	
	private int currentFlowerViewId = R.id.progress_flower1_view;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progress);

		splashTimer = new Timer();
		splashTimer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				ProgressActivity.this.finish();
				ProgressActivity.this.startActivity(new Intent(ProgressActivity.this, PodiumActivity.class));
			}
		}, DELAY);
		
		scheduled = true;
		final Timer animationTimer = new Timer();
		animationTimer.schedule(new TimerTask()
		{
            @Override
            public void run()
            {
                ProgressActivity.this.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                    	// The post-increment steps through id values starting at
                    	// progress_flower1_view; an id with no view is skipped.
                    	ImageView iv = (ImageView)ProgressActivity.this.findViewById(currentFlowerViewId++);
                		if (iv != null) iv.setVisibility(View.VISIBLE);
                		// Once the id passes progress_flower4_view the animation timer cancels
                		// itself, so it stops after the last flower.
                		if (currentFlowerViewId > R.id.progress_flower4_view)
                		{
                			animationTimer.cancel();
                			animationTimer.purge();
                		}
                    }
                 });
            }
		}, 400, 400);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Cancelling stops a pending launch of PodiumActivity when the activity is destroyed
		// before the 3 seconds are up, for example after Back.
		if (scheduled) splashTimer.cancel();
		splashTimer.purge();
	}
}
