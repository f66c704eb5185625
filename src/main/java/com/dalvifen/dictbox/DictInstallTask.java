/*
 * Runs the dictionary install off the UI thread and passes its progress to an optional
 * InstallCallback. The task hands itself to DictionaryManager.install as the ProgressListener.
 * Each onProgress call publishes a whole-number percentage, which the framework delivers to
 * notifyProgress on the UI thread. The callback gets onCopyStarted before the work, then progress
 * updates, then onFinished.
 */
package com.dalvifen.dictbox;

import android.os.AsyncTask;

public class DictInstallTask extends AsyncTask<String, Integer, Boolean> implements ProgressListener{

	public interface InstallCallback{
		void onCopyStarted();
		void onProgressChanged(int percentage);
		void onFinished();
	}
	
	/**
	 * Must be set before execute() for onCopyStarted to reach it.
	 */
	public InstallCallback listener;
	protected Boolean doInBackground(String... params) {
		return runInstall(params);
	}

	protected void onPostExecute(Boolean result) {
		notifyFinished(result);
	}

	protected void onProgressUpdate(Integer... values) {
		notifyProgress(values);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(listener!=null)
			listener.onCopyStarted();
	}

	
	protected Boolean runInstall(String... params) {
		DictionaryManager.install(DictBoxApp.getApp(), this);	    	
    	return true;
	}
	
	protected void notifyFinished(Boolean ok) {
		super.onPostExecute(ok);
		if(listener!=null)
			listener.onFinished();
	}
	
	protected void notifyProgress(Integer... values) {
		super.onProgressUpdate(values);
		if(listener!=null)
			listener.onProgressChanged(values[0]);
	}

	@Override
	public void onProgress(String path, double percent) {
		// The cast truncates, so 99.9 is reported as 99.
		publishProgress((int) percent);
	}

}
