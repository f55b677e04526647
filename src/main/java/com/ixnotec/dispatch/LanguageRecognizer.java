/*
 * Recognizer base that fixes one language at construction and passes it to the factory when the
 * underlying recognizer is created, with a null prompt sent to the superclass; parsing uses a
 * RecognitionResults and its ResultParser.
 */
package com.ixnotec.dispatch;

/* package */ abstract class LanguageRecognizer extends BaseRecognizer {
	private final String language;

	LanguageRecognizer(RecognizerFactory factory, String language, boolean isBeep, boolean isVAD,
	                              String topic, ProgressCallback listener) {
		super(factory, isBeep, isVAD, topic, null, listener);
		this.language = language;
	}

	@Override
	protected final EventData createRecognizer(RecognizerFactory factory, boolean isBeep, boolean isVAD, String topic,
                                                String prompt, ProgressCallback listener,
		Callback begin, Callback partial, Callback result, Callback finish, Parser parser,
		RecognizerEvents cb) {

		// Create the recognizer for the configured language
		return factory.createRecognizer(language, isBeep, isVAD, topic, begin, partial, result,
				finish, parser, listener, cb);
	}

  @Override
  protected final Parser createParser() {
    // Each call builds a new RecognitionResults, so every parser fills its own result object.
    return new RecognitionResults().createParser();
  }
}
