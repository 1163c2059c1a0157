/*
 * Joins appended lines with newline separators; no separator comes before the first line or after
 * the last.
 */
package app.util2;

class LineBuilder {
  private final StringBuilder buffer;
  private int lineCount;

  public LineBuilder() {
    lineCount = 0;
    buffer = new StringBuilder();
  }

  public void append(CharSequence line) {
    if (lineCount != 0) {
      buffer.append('\n');
    }
    buffer.append(line);
    lineCount++;
  }

  public String build() {
    return buffer.toString();
  }
}
