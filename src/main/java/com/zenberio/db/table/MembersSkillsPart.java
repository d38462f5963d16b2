/*
 * Names the membersSkillsPart table with an id, the owning member id and a name.
 */
package com.zenberio.db.table;

public class MembersSkillsPart {
	public static final String	TABLE_NAME	= "membersSkillsPart";
	public static final String	id			= "id";
	public static final String	membersID	= "membersID";
	public static final String	name		= "name";
	
}
