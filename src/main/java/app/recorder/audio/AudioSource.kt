package app.recorder.audio

/** Where recorded sound comes from: the microphone or the sound the phone plays. */
enum class AudioSource { MIC, INTERNAL }
