package com.ralbelio.cloudoa;

import android.app.Activity;

// SHELL: the punch part fills this in.
public class FaceLivenessExpActivity extends Activity {
}
