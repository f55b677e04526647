package com.ixnotec.dispatch;

import com.ixnotec.nmdp.speechkit.Recognition;

// Holds the transcriptions of a recognition result
final class RecognitionResults implements Recognition {
	// Array of words that were recognized
	String[] words = null;

	// Confidence value for each word
	int[] confidences = null;

  // prompt text, if available
  String promptText = null;

	public RecognitionResults() { }

	@Override
	public final int getResultCount() {
		// Counts by confidences; ResultParser always sets words and confidences to arrays of equal
		// length.
		return confidences.length;
	}

	@Override
	public final Recognition.Result getResult(int index) {
		if (index < 0 || index >= confidences.length)
			throw new IndexOutOfBoundsException("index must be >= 0 and < getResultCount().");

		return new WordConfidence(words[index], confidences[index]);
	}
  
  /**
   * The parser writes into this instance, so its results appear here after parseResult.
   */
  final Parser createParser() {
    return new ResultParser(this);
  }
}
