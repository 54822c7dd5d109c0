package adam.samp.admintools.query;

/**
 * One server rule from the rules query: a name and its value.
 */
public class Rule
{
	private String			mName;
	private String			mValue;

	public Rule(String name, String value)
	{
		mName = name;
		mValue = value;
	}

	public String getName()
	{
		return mName;
	}

	public String getValue()
	{
		return mValue;
	}
}
