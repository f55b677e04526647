/*
 * Immutable pair of one recognized word and its confidence, built by RecognitionResults.getResult
 * for a single index.
 */
package com.ixnotec.dispatch;

import com.ixnotec.nmdp.speechkit.Recognition;

/* package */ final class WordConfidence implements Recognition.Result {
	private final String word;
	private final int confidence;

	WordConfidence(String word, int confidence) {
		this.word = word;
		this.confidence = confidence;
	}

  @Override
	public final String getText() {
		return word;
	}

  @Override
	public final int getConfidence() {
		return confidence;
	}
}
