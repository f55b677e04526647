package com.ixnotec.dispatch;

/* package */ final class ResultParser implements Parser {
	private RecognitionResults results;

	ResultParser(RecognitionResults results) {
		this.results = results;
	}

	@Override
	public final boolean isAsync() {
		return false;
	}

	@Override
	public final Object getResult() {
		return results;
	}

	@Override
	public final boolean parseResult(Object result) {
		// This cast sits outside the try, so a result of another type throws instead of giving a
		// blank result.
		RecognitionResult outcome = (RecognitionResult)result;

		try {
			// Get list of words
			ResultList list = outcome.getList("transcriptions");
			int count = list.size();
			// An empty transcription list falls through to the blank result and returns false.
			if (count > 0) {
				String[] words = new String[count];
				int[] confidences = new int[count];
				String promptText = null;

				try {
					// A missing prompt is not an error; promptText simply stays null.
					promptText = outcome.getString("prompt");
				} catch (Throwable e) {
				}

				ResultList confidencesList = null;
				try {
					// Grab the confidence values for the words if available
					confidencesList = outcome.getList("confidences");
					// A count mismatch drops all confidences rather than pairing them partially.
					if (count != confidencesList.size()) {
						ByteUtils.warn(this, "Size mismatch between transcriptions and confidences");
						confidencesList = null;
					}
				} catch (Throwable e) {
					ByteUtils.warn(this, "Unable to extract confidences from result");
				}

				for (int i = 0; i < count; i++) {
					// Replace carriage returns with spaces
					words[i] = list.getString(i).replace('\r', ' ');

					// Default confidence of 100 when no list is available
					confidences[i] = (confidencesList != null)? confidencesList.getInt(i) : 100;
				}

				// Fields are assigned only after every word is read; any failure before this ends
				// in the blank result.
				results.words = words;
				results.confidences = confidences;
				results.promptText = promptText;
				return true;
			}
		} catch (Throwable e) {
			// Failed to read the recognized words
			ByteUtils.error(this, "Unable to extract transcriptions from result", e);
		}

		// Force blank result
		results.words = new String[0];
		// Empty arrays rather than null, so getResultCount returns 0 instead of throwing.
		results.confidences = new int[0];
    results.promptText = null;
		return false;
	}
}
