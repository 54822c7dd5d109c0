/*
 * Single-character query opcodes, which Packet writes as byte 10 of each request header.
 */
package adam.samp.admintools.query;

public class OPCode
{
	public  static final char INFO = 'i',
							  RULES = 'r',
							  PLAYERS = 'c',
							  PLAYER = 'd',
							  RCON = 'x',
							  PSUEDO = 'p';
}
