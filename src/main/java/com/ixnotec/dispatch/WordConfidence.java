package com.ixnotec.dispatch;

/* package */ final class WordConfidence implements ResultItem {
	private final String word;
	private final int confidence;

	/**
	 * Holds one transcription with its confidence, 100 when none was reported.
	 */
	WordConfidence(String word, int confidence) {
		this.word = word;
		this.confidence = confidence;
	}

  @Override
	public final String getWord() {
		return word;
	}
}
