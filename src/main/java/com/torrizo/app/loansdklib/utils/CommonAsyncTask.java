package com.torrizo.app.loansdklib.utils;

import android.os.AsyncTask;

/**
 * The base of the app's background tasks.
 */
public abstract class CommonAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
