package textinput;

/**
 * What the group name input opens with: the current name and the hint shown while it is empty.
 */
public class CreateGroupInput {
    public final String text;
    public final String hint;

    public CreateGroupInput(String text, String hint) {
        this.text = text;
        this.hint = hint;
    }
}
