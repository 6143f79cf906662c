/*
 * Registers an ObjectEncoder for a class and returns an EncoderConfig, so registrations can be
 * chained.
 */
package encoderconfig;

import encoders.ObjectEncoder;

public interface EncoderConfig {
  <U> EncoderConfig registerEncoder(Class<U> clazz, ObjectEncoder<? super U> encoder);
}
