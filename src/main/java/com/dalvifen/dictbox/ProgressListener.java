/*
 * Reports copy progress for a path as a percentage.
 */
package com.dalvifen.dictbox;

interface ProgressListener {
	void onProgress(String path, double percent);
}
