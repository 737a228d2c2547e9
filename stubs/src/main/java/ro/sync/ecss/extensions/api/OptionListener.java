/*
 * Stand-in for the host XML editor's API, written from the plug-in's calls. Not the host's code.
 */
package ro.sync.ecss.extensions.api;

/**
 * Listens to the changes of one global option.
 */
public abstract class OptionListener {
  private final String optionKey;

  public OptionListener(String optionKey) {
    this.optionKey = optionKey;
  }

  public String getOptionKey() {
    return optionKey;
  }

  public abstract void optionValueChanged(OptionChangedEvent event);
}
