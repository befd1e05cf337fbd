/*
 * Immutable description of one entry in a tag information list: a title, its content, an optional
 * server-side content, a highlight flag and a Kind that decides how TagInfoAdapter lays the row
 * out. The three shorter constructors all delegate to the six-argument one.
 */
package Items;

public class InfoItem
{
	public final String title;
	public final String content;
	public final boolean highlighted;
	public final Kind kind;
	public final boolean explicitType;
	public final String serverContent;

	public InfoItem(String title, String content)
	{
		this(title, content, null, false, Kind.TEXT, false);
	}
	/**
	 * Only this constructor sets explicitType true; the two-argument form defaults to TEXT with
	 * explicitType false.
	 */
	public InfoItem(String title, String content, Kind kind)
	{
		this(title, content, null, false, kind, true);
	}
	public InfoItem(String title, String content, String serverContent, boolean unchanged)
	{
		// A true unchanged argument gives TEXT and false gives TEXT_DIFF, while the highlighted
		// field is always set true here.
		this(title, content, serverContent, true, unchanged ? Kind.TEXT : Kind.TEXT_DIFF, false);
	}
	public InfoItem(String title, String content, String serverContent, boolean highlighted, Kind kind, boolean explicitType)
	{
		this.title = title;
		this.content = content;
		this.highlighted = highlighted;
		this.serverContent = serverContent;
		this.kind = kind;
		this.explicitType = explicitType;
	}

	public enum Kind
	{
		TEXT,
		TEXT_DIFF,
		PDF,
		IMG;
		public static Kind[] all()
		{
			return new Kind[] { TEXT, TEXT_DIFF, PDF, IMG };
		}
	}
}
