package com.velvera.ipmi.text;

/**
 * Username and password read from the file of "-filemode -f < file>" (see SuperBladeTool.setSecret).
 */
public class UserInfo
{
    private String username;

    private String password;

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }
}
